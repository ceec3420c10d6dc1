package com.solnefen.cheji;

public class Constant {

    public static final Integer LoginType_User = 0;
    public static final Integer LoginType_Device = 1;
    public static final float MAP_ZOOM = 16f;

    /** The tracking platform's SOAP endpoint; the default is the stand-in on this machine. */
    public static String platformUrl() {
        return System.getProperty("cheji.platform.url", "http://127.0.0.1:8090/WebService.asmx");
    }

    /** The plan/payment API's base address; the default is the stand-in on this machine. */
    public static String payUrl() {
        return System.getProperty("cheji.pay.url", "http://127.0.0.1:8091/api/");
    }
}
