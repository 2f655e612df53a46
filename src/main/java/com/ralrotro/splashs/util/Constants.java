/*
 * Holds the splash module's shared server address and codes; MTP_CODE is reassigned at runtime.
 */
package com.ralrotro.splashs.util;

public class Constants {
    public static final String SERVER = "http://splash-server.example:18080";
    public static String MTP_CODE = "mtp_00000003";
    public static String SDKCODE = "1";
}
