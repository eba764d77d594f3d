/*
 * Holds one entry of the community function list, read from the community JSON: a code, an icon
 * value and an int flag isCov. HomeFragment keeps these from an OK response.
 */
package com.bravanor.homeplus.home.model;

public class Function {
    /**
     * 功能栏编码
     */
    private String functionCode;
    /**
     * 功能栏图标
     */
    private String functionIc;
    /**
     * 是否覆盖原地址
     */
    private int isCov;

    public String getFunctionCode() {
        return functionCode;
    }

    public void setFunctionCode(String functionCode) {
        this.functionCode = functionCode;
    }

    public String getFunctionIc() {
        return functionIc;
    }

    public void setFunctionIc(String functionIc) {
        this.functionIc = functionIc;
    }

    public int getIsCov() {
        return isCov;
    }

    public void setIsCov(int isCov) {
        this.isCov = isCov;
    }

}
