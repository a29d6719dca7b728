package com.bravenix.wallpaper.tulipsbestwallpaper;

/**
 * A Config with its version number, as one node of the remote database holds them.
 */
public class VersionedConfig {
    public long ments;
    public Config raiders;
}
