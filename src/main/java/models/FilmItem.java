/*
 * A film with what a poster tile and its tap need. description, videoUrl and extra are taken by
 * the constructor but not stored.
 */
package models;

public class FilmItem {
    /**
     * year and imdb must not be null, because VideoAdapter calls isEmpty on imdb and joins the
     * year into the tile text.
     */
    public final String id, title, thumbnailUrl, type, year, imdb;

    public FilmItem(String id, String title, String description, String videoUrl, String thumbnailUrl,
                    String extra, String type, String year, String imdb) {
        this.id = id;
        this.title = title;
        this.thumbnailUrl = thumbnailUrl;
        this.type = type;
        this.year = year;
        this.imdb = imdb;
    }
}
