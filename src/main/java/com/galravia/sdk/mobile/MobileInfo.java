/*
 * Public-field holder for device details: CPU, screen size and density, OS, brand, model, UUID.
 */
package com.galravia.sdk.mobile;

public class MobileInfo {
    public String CpuType;
    public String CpuFrequency;
    public float ScreenW;
    public float ScreenH;
    public float ScreenDpi;
    public String OSVesion;
    public String MobileBrand;
    public String MobileModel;
    public String UUID;
}
