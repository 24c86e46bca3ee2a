package com.zendeto.framework.app.util;

/**
 * Limits of CompressImageUtil: the longest side in pixels and the file size in bytes.
 */
public class CompressConfig {

    private int maxPixel = 1280;
    private int maxSize = 200 * 1024;

    public static CompressConfig ofDefaultConfig() {
        return new CompressConfig();
    }

    public int getMaxPixel() {
        return maxPixel;
    }

    public int getMaxSize() {
        return maxSize;
    }
}
