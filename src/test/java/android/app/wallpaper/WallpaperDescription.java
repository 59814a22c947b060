// Host's part, not the app's: Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class
// in a method signature, and the SDK 35 android-all jar lacks it, so WallpaperManager cannot load
// under Robolectric without it. Nothing uses it.
package android.app.wallpaper;

public final class WallpaperDescription {
}
