/*
 * Plain data holder for weather text and two home-screen image URLs, exposed through getters and
 * setters with no logic or validation, so any field may be null.
 */
package com.bravanor.homeplus.home.model;

/**
 * @description 天气类
 */
public class Weather {
    private String temperature;// 温度
    /**
     * Held as a String rather than a boolean, so the value is whatever text the source supplies.
     */
    private String carLimit;// 是否限号
    private String weatherDesc;// 天气描述
    private String homeUrl;// 首页静态图片
    private String rightUrl;// 右边静态图片

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getCarLimit() {
        return carLimit;
    }

    public void setCarLimit(String carLimit) {
        this.carLimit = carLimit;
    }

    public String getWeatherDesc() {
        return weatherDesc;
    }

    public void setWeatherDesc(String weatherDesc) {
        this.weatherDesc = weatherDesc;
    }

    public String getHomeUrl() {
        return homeUrl;
    }

    public void setHomeUrl(String homeUrl) {
        this.homeUrl = homeUrl;
    }

    public String getRightUrl() {
        return rightUrl;
    }

    public void setRightUrl(String rightUrl) {
        this.rightUrl = rightUrl;
    }

}
