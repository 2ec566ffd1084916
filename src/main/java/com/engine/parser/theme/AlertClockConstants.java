/*
 * Resource names for the alert clock widget artwork: lighthouse day and night variants, a ship,
 * and three water entries numbered 0 to 2, all sharing the "alert_clock_widget_" prefix.
 */
package com.engine.parser.theme;

public interface AlertClockConstants {
    public static final String ALERT_CLOCK_LIGHTHOUSE_DAY = "alert_clock_widget_lighthouse_day";
    public static final String ALERT_CLOCK_LIGHTHOUSE_NIGHT = "alert_clock_widget_lighthouse_night";
    public static final String ALERT_CLOCK_SHIP = "alert_clock_widget_ship";
    public static final String ALERT_CLOCK_WATER_0 = "alert_clock_widget_water_0";
    public static final String ALERT_CLOCK_WATER_1 = "alert_clock_widget_water_1";
    public static final String ALERT_CLOCK_WATER_2 = "alert_clock_widget_water_2";
}
