/*
 * Static helpers shared by the screens. They cover a VPN check that the login and favourites
 * requests ask first, toasts, focus colours for back buttons, URL tidying, and handing downloads
 * to the system. They also hold the key scheme for the watch history that activity_video_player
 * writes, and a list popup whose pick goes back to the links screen. Only the VPN check depends on
 * shared state: it reads appContext, which activity_main sets.
 */
package helpers;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.ixmerex.app.Acts.activity_show_links;
import com.ixmerex.app.R;

public class AppUtils {
    /** The API action that answers a film's details. */
    public static final String detailsPath = "details";

    /** The application, set by activity_main; the VPN check reads the device's network through it. */
    public static Context appContext;

    /** True while the device's traffic runs through a VPN: requests are not sent then. */
    public static boolean isRequestBlocked() {
        // Until activity_main sets appContext, the answer is false, so requests are allowed.
        if (appContext == null) return false;
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the capabilities are null, and the result is false.
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }

    public static void showMessage(Context context, View anchor, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void applyBackground(Context context, View view, Drawable background) {
        view.setBackground(background);
    }

    /** Lets the back button take focus and marks it while focused; color is its background otherwise. */
    public static void setupBackButton(Activity activity, View button, int color) {
        // Without focusable the button could not take focus under key or remote navigation, and
        // the listener would never fire.
        button.setFocusable(true);
        button.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Each change sets a plain colour, so any drawable background the button had is
                // replaced after its first focus change.
                v.setBackgroundColor(hasFocus ? ContextCompat.getColor(activity, R.color.BtnPopLoginFocus) : color);
            }
        });
    }

    /**
     * Link + suffix + tag as one URL: the first "&" starts the query when the link has none, and
     * spaces are escaped.
     */
    public static String processLinkUrl(String url) {
        // Example: " a b&x=1" becomes "a%20b?x=1". It is trimmed, the space is escaped, and the
        // first "&" turns into "?" because there was none. A link that already has "?" keeps every
        // "&" as it is.
        url = url.trim().replace(" ", "%20");
        if (!url.contains("?") && url.contains("&")) url = url.replaceFirst("&", "?");
        return url;
    }

    /** Hands the URL to the system's download manager. */
    public static void startDownload(Context context, String url) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // The title is the URL's last path segment, such as a file name.
        request.setTitle(Uri.parse(url).getLastPathSegment());
        // The notification stays after completion, so the finished file can be opened from it.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }

    /** Key of the position that activity_video_player stores for a link. */
    public static String watchKey(String movieType, String linkId) {
        // Example: "A" and "42" give "A_42". A null part becomes the text "null".
        return movieType + "_" + linkId;
    }

    /** Whether activity_video_player stored a position for that link. */
    public static boolean hasWatchHistory(Context context, String movieType, String videoId, String linkId) {
        // videoId does not enter the key, so two links with the same movie type and link id share
        // one entry.
        return context.getSharedPreferences("WatchHistory", Context.MODE_PRIVATE).contains(watchKey(movieType, linkId));
    }

    /**
     * A popup listing items given as "title::index". A pick shows the title in titleView and hands
     * the index to the links screen.
     */
    public static PopupWindow createListPopup(Activity activity, int requestCode, String from, String[] items,
                                              TextView titleView, PopupWindow oldPopup) {
        // Any earlier popup is dismissed first, so only one stays open; the caller keeps the
        // returned popup to pass in next time.
        if (oldPopup != null) oldPopup.dismiss();
        // A null items array gives an empty list instead of failing.
        String[] titles = new String[items == null ? 0 : items.length];
        // Splitting at the last "::" lets titles contain "::" themselves. Example: "720p::3" gives
        // the title "720p" and the index "3". An item without "::" makes lastIndexOf return -1,
        // and substring then throws.
        for (int i = 0; i < titles.length; i++) titles[i] = items[i].substring(0, items[i].lastIndexOf("::"));
        ListView list = new ListView(activity);
        list.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, titles));
        // Focusable, so the list receives key and remote navigation while it is shown.
        final PopupWindow popup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                titleView.setText(titles[position]);
                popup.dismiss();
                // The text after the last "::" goes, with the caller's requestCode, to the links
                // screen's handleSessionResult.
                activity_show_links.handleSessionResult(activity, requestCode, items[position].substring(items[position].lastIndexOf("::") + 2));
            }
        });
        return popup;
    }
}
