/*
 * Holds a mutable width and height in dp. Banner is one shared 320 by 50 instance, so code that
 * resizes a size copies it first, as AdView does.
 */
package com.obdabex.sdk;

/**
 * An ad's size in dp.
 */
public class AdSize {
    public static final AdSize Banner = new AdSize(320, 50);
    private int width;
    private int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
