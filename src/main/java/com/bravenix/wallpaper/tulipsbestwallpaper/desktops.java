package com.bravenix.wallpaper.tulipsbestwallpaper;

/**
 * Plain holder pairing a long with a micron.
 */
public class desktops {
    public long ments;
    public micron raiders;
}
