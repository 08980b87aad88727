/*
 * Static fields shared across the process, with nothing persisted. Everything returns to these
 * defaults when the process restarts, so a sign-in lasts only as long as the process.
 */
package helpers;

/**
 * Values shared by the screens: the signed-in session, the parameters every API request sends and
 * the details of the film last opened. Session fields start signed out and unpaid.
 */
public class AppConfig {
    /**
     * An empty userName is how the screens tell a signed-out user. The login screen fills it,
     * together with token and nameUser.
     */
    public static String userName = "";
    /**
     * Sent with userName on favourites requests.
     */
    public static String token = "";
    public static String nameUser = "";
    /** "T" once signed in; set by the sign-in screen and by JsonHelper.parseCommon. */
    public static String loginStatus = "F";
    /** "T" while the account has a paid subscription; set by JsonHelper.parseCommon. */
    public static String subscriptionStatus = "F";
    public static String sessionId;

    public static String body = "";
    /** Parameter "an": the app's version name, set by activity_main. */
    public static String appVersion = "";
    /**
     * Sent as "langueg" by the login request.
     */
    public static String language = "fa";
    /** Parameter "u_s". */
    public static String userType = "";
    /** Parameter "s_n". */
    public static String serverName = "";
    public static boolean isMobile = true;
    /** The off-filter list; activity_main points it at the API from its setting. */
    public static String offFilterUrl = "";
    public static String nightMode;

    public static int maxLastViews = 50;
    public static boolean watchHistoryEnabled = true;

    // The film last opened on the details screen
    public static String stateDownload = "";
    public static String statePlay = "";
    public static String htt = "";
    public static String videoSizer = "";
    public static String searchPlay = "";
    public static String ply = "";
    public static String haveHd = "";
    /** The links of the film last opened ("download_link"), read by activity_show_links. */
    public static String linksJson = "";
}
