/*
 * Holds the property office's name, description, picture and phone; being Serializable lets it
 * travel in an Intent extra.
 */
package com.bravanor.homeplus.home.model;

import java.io.Serializable;

/**
 * The community's property office, handed to PropertyRepairActivity as an extra.
 */
public class PropertyInfo implements Serializable {
    private String propertyName;
    private String propertyDesc;
    private String propertyImg;
    private String propertyPhone;

    public String getPropertyName() {
        return propertyName;
    }

    /**
     * The name is the only field with a setter; the others can only be read here.
     */
    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getPropertyDesc() {
        return propertyDesc;
    }

    public String getPropertyImg() {
        return propertyImg;
    }

    public String getPropertyPhone() {
        return propertyPhone;
    }
}
