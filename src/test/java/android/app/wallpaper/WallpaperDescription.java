// Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class in its methods; on SDK 35 it
// is missing, and WallpaperManager cannot load. An empty class on the test class path lets it load.
package android.app.wallpaper;

public class WallpaperDescription {
}
