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

    public String getImgUrl() {
        return imgUrl;
    }

    public String getDesUrl() {
        return desUrl;
    }
}
