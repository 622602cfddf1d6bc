package com.oblatix.carcopolo.model;

/**
 * A device's sensor as the sensor lists show it (name and value); the same thing as DeviceSensor.
 */
public class Sensor extends DeviceSensor {
}
