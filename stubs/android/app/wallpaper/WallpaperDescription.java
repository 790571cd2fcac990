/*
 * Stand-in, for the tests only: Robolectric 4.18.1's wallpaper service shadow names this Android 16
 * class, which the SDK 35 framework jar lacks, so without it no WallpaperManager can be had under
 * Robolectric. It is only named there, never used on the SDK 35 paths the app takes.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
