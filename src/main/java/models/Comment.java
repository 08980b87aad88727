/*
 * One comment as the comment lists show it. extra1, extra2 and ownComment are taken by the
 * constructor but not stored.
 */
package models;

public class Comment {
    /** name is the writer, or the film's title in the user's own comment list. */
    public final String id, text, rating, name, adminReply;
    /** A spoiler ("1"): its text stays hidden until its row is tapped. */
    public boolean spoiler;

    public Comment(String id, String text, String rating, String name, String extra1, String extra2,
                   String adminReply, String ownComment, String spoiler) {
        this.id = id;
        this.text = text;
        this.rating = rating;
        this.name = name;
        this.adminReply = adminReply;
        // Only exactly "1" marks a spoiler; null or any other value gives false.
        this.spoiler = "1".equals(spoiler);
    }
}
