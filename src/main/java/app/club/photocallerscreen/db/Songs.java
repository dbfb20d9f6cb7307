package app.club.photocallerscreen.db;

/**
 * One row of the ringtone lists: a title and the file path behind it.
 */
public class Songs {
    String title;
    String path;

    public Songs(String title, String path) {
        this.title = title;
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }
}
