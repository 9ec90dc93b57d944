/*
 * Declares static native image functions from the beautyfilter library, which the static
 * initializer loads when the class is first initialized; if the library is missing, that
 * initialization fails with UnsatisfiedLinkError. The methods take an image size, row indexes with
 * per-row pixel arrays, or plain filter parameters, and return nothing except init.
 */
package com.sytetra.android.PhotoMag;

public class NativeFilterFunc 
{
    static {
        System.loadLibrary("beautyfilter");
    }

    public static native int init(int imageWidth, int imageHeight);
    public static native void getPhotoRowPixels(int rowIndex, int imageWidth, int[] rowData);
    public static native void setPhotoRowPixels(int rowIndex, int imageWidth, int[] rowData);    
    public static native void blurFilter(int[] bgPixels, int blurR, int blurX, double blurY);
    public static native void beautyBilateralFilter(double blurR, double blurLevel);
    public static native void beautyPhotoEnhance(int brightness, double sharpness, double saturation);
    public static native void beautyPhotoEffects(int brightness, double sharpness, double saturation, double dodgeburn);
    public static native void beautyPhotoFilters(int brightness, double sharpness, double saturation, double invert);
}
