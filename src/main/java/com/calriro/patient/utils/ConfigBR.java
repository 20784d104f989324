/*
 * Holds one shared intent action string for a broadcast.
 */
package com.calriro.patient.utils;

public class ConfigBR {
    public static final String MY_SUBSCRIB_BR_ACTION = "com.paint.utils.MY_SUBSCRIBS";
}
