/*
 * One link with what LinkListAdapter needs to show it and to act on a tap. extra1, extra2,
 * subtitle, poster and videoId are taken by the constructor but not stored.
 */
package models;

/** One link of a film: kind "play" (the links screen) or "download" (a subtitle). */
public class LinkItem {
    /**
     * kind is compared with "play" by LinkListAdapter. link, title, movieType and id go to the
     * links screen together with the play options.
     */
    public final String id, name, link, kind, title, videoSize, movieType;
    /**
     * Given by whoever builds the item and fixed for its lifetime; the row's marker follows it.
     */
    public final boolean watched;
    /** Three-letter status codes of the play options, and the URL suffix ("end"). */
    public final String playOnline, playVlc, playMx, downloaderAdm, downloaderOther, downloaderInner, end;

    public LinkItem(String id, String name, String link, String extra1, String extra2, String kind, String title,
                    String subtitle, String poster, String videoSize, boolean watched, String movieType, String videoId,
                    String playOnline, String playVlc, String playMx, String downloaderAdm, String downloaderOther,
                    String downloaderInner, String end) {
        this.id = id;
        this.name = name;
        this.link = link;
        this.kind = kind;
        this.title = title;
        this.videoSize = videoSize;
        this.watched = watched;
        this.movieType = movieType;
        this.playOnline = playOnline;
        this.playVlc = playVlc;
        this.playMx = playMx;
        this.downloaderAdm = downloaderAdm;
        this.downloaderOther = downloaderOther;
        this.downloaderInner = downloaderInner;
        this.end = end;
    }
}
