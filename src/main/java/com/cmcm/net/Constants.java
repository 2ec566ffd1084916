/*
 * Log tag for the network code's debug messages.
 */
package com.cmcm.net;

public class Constants {

    public static final String TAG = "CMCMADSDK";
}
