package unnamed;

/**
 * One app of the trending list: its name, the link that opens it and the full URL of its icon.
 */
public class AppItem {
    final String name;
    final String link;
    final String icon;

    public AppItem(String name, String link, String icon) {
        this.name = name;
        this.link = link;
        this.icon = icon;
    }
}
