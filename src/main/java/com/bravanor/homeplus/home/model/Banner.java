package com.bravanor.homeplus.home.model;

/**
 * A banner of the community's home page: its title, image path and the page it opens.
 */
public class Banner {
    private String name;
    private String imgUrl;
    private String desUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getDesUrl() {
        return desUrl;
    }

    public void setDesUrl(String desUrl) {
        this.desUrl = desUrl;
    }
}
