package unnamed;

/**
 * One wallpaper category: its id at the service, its name and the full URL of its thumbnail.
 */
public class WallpaperCategory {
    public final String id;
    public final String name;
    public final String imageUrl;

    public WallpaperCategory(String id, String name, String imageUrl) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
    }
}
