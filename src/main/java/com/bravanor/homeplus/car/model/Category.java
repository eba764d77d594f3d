/*
 * Empty serializable car-care model type with no fields or methods.
 */
package com.bravanor.homeplus.car.model;

import java.io.Serializable;

public class Category implements Serializable {
}
