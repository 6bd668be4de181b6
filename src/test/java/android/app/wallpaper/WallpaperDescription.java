package android.app.wallpaper;

/**
 * Robolectric 4.18.1's WallpaperManager shadow names this API 36 class, which the SDK 35 runtime
 * lacks; this empty stand-in lets WallpaperManager load under sdk=35.
 */
public final class WallpaperDescription {
}
