package unnamed;

/**
 * One wallpaper: its id at the service, its file name and the full URL of its image.
 */
public class Wallpaper {
    public final String id;
    public final String fileName;
    public final String imageUrl;

    public Wallpaper(String id, String fileName, String imageUrl) {
        this.id = id;
        this.fileName = fileName;
        this.imageUrl = imageUrl;
    }
}
