/*
 * Unchecked exception whose message is always "Sensor not found".
 */
package com.valmetia.rxsensors.exceptions;

public class SensorNotFoundException extends RuntimeException
{

    public SensorNotFoundException()
    {
        super("Sensor not found");
    }
}
