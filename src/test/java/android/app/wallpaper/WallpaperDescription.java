package android.app.wallpaper;

/**
 * Host fix, not app code: Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class, which the
 * SDK 35 framework lacks, so WallpaperManager could not load under the tests without it.
 */
public final class WallpaperDescription {
}
