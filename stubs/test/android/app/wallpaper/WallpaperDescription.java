// Test-only stand-in: Robolectric 4.18.1's wallpaper shadow names this SDK 36 class, so on SDK 35
// every WallpaperManager call would die with NoClassDefFoundError without it. Nothing uses it.
package android.app.wallpaper;

public final class WallpaperDescription {
}
