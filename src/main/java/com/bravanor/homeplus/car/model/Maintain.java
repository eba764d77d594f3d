/*
 * Empty car-care model type with no fields or methods.
 */
package com.bravanor.homeplus.car.model;

public class Maintain {
}
