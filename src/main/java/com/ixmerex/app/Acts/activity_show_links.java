/*
 * Shows the playable links of one movie or series and turns a chosen link into playback or a
 * download. onCreate reads the title data from the launching intent and the link JSON from
 * AppConfig.linksJson, then either fills the list straight from a movie's link array or splits a
 * series into sessions, keeping each session's link JSON in sessionTable and loading one session
 * at a time into the shared linkItems list. setupLinkOptions stores the chosen link's URL, suffix
 * and three-character status codes in static fields and opens the play options panel. Each option
 * button then goes through handlePlayOption, which checks login and subscription before handing
 * the URL to the in-app player, an external app, the downloader or a browser. Most state is
 * static, so the static entry points work on whatever the latest onCreate assigned.
 */
package com.ixmerex.app.Acts;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.ixmerex.app.R;

import adapters.LinkListAdapter;

import models.LinkItem;

import helpers.BaseActivity;
import helpers.AppConfig;
import helpers.AppUtils;

/**
 * Views and link data live in static fields so that setupLinkOptions and handleSessionResult can
 * be called without an instance; onCreate must run before either, since both dereference the views
 * and lists it assigns.
 */
public class activity_show_links extends BaseActivity
{
    //Layout / Items
    private TextView learnTextView;
    /**
     * Session picker: hidden for movies, shown for series, and opens the session popup when
     * tapped.
     */
    private RelativeLayout sessionLayout;
    /**
     * Shows the title of the session whose links are listed; it is set to the first session's
     * title on load.
     */
    private TextView sessionTitleView;


    /**
     * Intent values set in onCreate; videoId and title also go into each LinkItem, the
     * watch-history lookups and the login intent.
     */
    private static String videoId;
    private static String isMovie;
    private static String title;
    private static String multiSession;
    /**
     * Raw link JSON copied from AppConfig.linksJson: an array of links for a movie or an array of
     * sessions for a series.
     */
    private static String jsonData;
    private static String poster;
    /**
     * The fields from linkUrl to linkId describe the link chosen last through setupLinkOptions,
     * and they are read when a play option button is pressed.
     */
    private static String linkUrl;
    private static String playerTitle;
    /**
     * Raw URL text appended to linkUrl before AppUtils.processLinkUrl, only when a button's third
     * status character is T.
     */
    private static String urlSuffix;
    private static String linkId;
    private static String movieType;
    /**
     * Set to "seryal" or "movie" by onCreate and sent as the what extra to the login screen.
     */
    private static String contentType;

    private static String pendingValue;
    /**
     * Backing list of linkAdapter; the loaders change this same instance in place, and the adapter
     * reads from it.
     */
    private static List<LinkItem> linkItems;
    private static RecyclerView linkList;
    private static LinkListAdapter linkAdapter;

    /**
     * Rows are indexed by session position; column 1 holds the session title and column 2 its link
     * JSON, and no other column is written here.
     */
    private static String[][] sessionTable;
    /**
     * Menu entries in the form title::index, copied into sessionTitleArray for the popup.
     */
    private static List<String> sessionTitles;
    private static String[] sessionTitleArray;
    /**
     * Passed back into AppUtils.createListPopup on each tap of the session button, and the result
     * is stored here again.
     */
    public static PopupWindow sessionPopup;
    /**
     * Request code given to the session popup; handleSessionResult acts only on 200.
     */
    int pendingRequest;
    /**
     * True while the play options panel is open; onBackPressed uses it to close the panel before
     * leaving the screen.
     */
    private static boolean playOptionsShown;

    //Play options
    private static RelativeLayout playOptionsLayout;
    private static RelativeLayout closePlayOptionsButton;
    private static RelativeLayout downloadButton;
    private static RelativeLayout downloadAdmButton;
    private static RelativeLayout downloadOtherButton;
    private static RelativeLayout playButton;
    private static RelativeLayout playVlcButton;
    private static RelativeLayout playMxButton;
    private static RelativeLayout helpLinkLayout;
    private static TextView linkTitleView;
    private static TextView helpLinkView;
    private static String helpText;
    /**
     * Three-character codes per button, such as TFT, stored by setupLinkOptions; they are empty
     * strings until then.
     */
    private static String mainPlayStatus;
    private static String vlcStatus;
    private static String mxStatus;
    private static String downloaderStatus;
    private static String admStatus;
    private static String otherStatus;
    /**
     * Derived from the status codes in setupLinkOptions: each flag is true only for TFT and TTT.
     */
    private static boolean mainPlayAddSuffix;
    private static boolean vlcAddSuffix;
    private static boolean mxAddSuffix;
    private static boolean downloaderAddSuffix;
    private static boolean admAddSuffix;
    private static boolean otherAddSuffix;

    //#region Other Functions
    private void handlePlayOption(final String buttonId)
    {
        //Only TFT & TFF are free, everything else needs login and subscription
        boolean proRequired = (buttonId.equals("MainPlay") && mainPlayStatus.equals("TTT")
                ? true : (buttonId.equals("MainPlay") && mainPlayStatus.equals("TTF") ? true
                : (buttonId.equals("MainPlay") && mainPlayStatus.equals("TFT") ? false
                : (buttonId.equals("MainPlay") && mainPlayStatus.equals("TFF") ? false

                : (buttonId.equals("PlayVlc") && vlcStatus.equals("TTT") ? true
                : (buttonId.equals("PlayVlc") && vlcStatus.equals("TTF") ? true
                : (buttonId.equals("PlayVlc") && vlcStatus.equals("TFT") ? false
                : (buttonId.equals("PlayVlc") && vlcStatus.equals("TFF") ? false

                : (buttonId.equals("PlayMx") && mxStatus.equals("TTT") ? true
                : (buttonId.equals("PlayMx") && mxStatus.equals("TTF") ? true
                : (buttonId.equals("PlayMx") && mxStatus.equals("TFT") ? false
                : (buttonId.equals("PlayMx") && mxStatus.equals("TFF") ? false

                : (buttonId.equals("Downloader") && downloaderStatus.equals("TTT") ? true
                : (buttonId.equals("Downloader") && downloaderStatus.equals("TTF") ? true
                : (buttonId.equals("Downloader") && downloaderStatus.equals("TFT") ? false
                : (buttonId.equals("Downloader") && downloaderStatus.equals("TFF") ? false

                : (buttonId.equals("DownloaderAdm") && admStatus.equals("TTT") ? true
                : (buttonId.equals("DownloaderAdm") && admStatus.equals("TTF") ? true
                : (buttonId.equals("DownloaderAdm") && admStatus.equals("TFT") ? false
                : (buttonId.equals("DownloaderAdm") && admStatus.equals("TFF") ? false

                : (buttonId.equals("DownloaderOther") && otherStatus.equals("TTT") ? true
                : (buttonId.equals("DownloaderOther") && otherStatus.equals("TTF") ? true
                : (buttonId.equals("DownloaderOther") && otherStatus.equals("TFT") ? false
                : (buttonId.equals("DownloaderOther") && otherStatus.equals("TFF") ? false
                : true))))))))))))))))))))))));
        boolean allowed = false;


        //Check Pro enable
        if (proRequired)
        {
            // Login is checked before subscription, so a logged-out user never sees the
            // subscription dialog.
            if (!AppConfig.loginStatus.equals("T"))
            {
                // The "all" type makes showLoginDialog keep this per-button message; an unknown
                // buttonId gets an empty message.
                showLoginDialog("all", (buttonId.equals("MainPlay") ? "\u0628\u0631\u0627\u06cc \u067e\u062e\u0634 \u0622\u0646\u0644\u0627\u06cc\u0646 \u0627\u0628\u062a\u062f\u0627 \u0648\u0627\u0631\u062f \u062d\u0633\u0627\u0628 \u06a9\u0627\u0631\u0628\u0631\u06cc \u062e\u0648\u062f \u0634\u0648\u06cc\u062f" :
                        (buttonId.equals("PlayVlc") ? "\u0628\u0631\u0627\u06cc \u067e\u062e\u0634 \u0622\u0646\u0644\u0627\u06cc\u0646 \u0628\u0627 VLC player \u0627\u0628\u062a\u062f\u0627 \u0648\u0627\u0631\u062f \u062d\u0633\u0627\u0628 \u06a9\u0627\u0631\u0628\u0631\u06cc \u062e\u0648\u062f \u0634\u0648\u06cc\u062f" :
                                (buttonId.equals("PlayMx") ? "\u0628\u0631\u0627\u06cc \u067e\u062e\u0634 \u0622\u0646\u0644\u0627\u06cc\u0646 \u0628\u0627 MX player \u0627\u0628\u062a\u062f\u0627 \u0648\u0627\u0631\u062f \u062d\u0633\u0627\u0628 \u06a9\u0627\u0631\u0628\u0631\u06cc \u062e\u0648\u062f \u0634\u0648\u06cc\u062f" :
                                        (buttonId.equals("Downloader") ? "\u0628\u0631\u0627\u06cc \u062f\u0627\u0646\u0644\u0648\u062f \u0628\u0627 \u062f\u0627\u0646\u0644\u0648\u062f\u0631 \u062f\u0627\u062e\u0644\u06cc \u0627\u0628\u062a\u062f\u0627 \u0648\u0627\u0631\u062f \u062d\u0633\u0627\u0628 \u06a9\u0627\u0631\u0628\u0631\u06cc \u062e\u0648\u062f \u0634\u0648\u06cc\u062f" :
                                                (buttonId.equals("DownloaderAdm") ? "\u0628\u0631\u0627\u06cc \u062f\u0627\u0646\u0644\u0648\u062f \u0628\u0627 \u062f\u0627\u0646\u0644\u0648\u062f\u0631 ADM \u0627\u0628\u062a\u062f\u0627 \u0648\u0627\u0631\u062f \u062d\u0633\u0627\u0628 \u06a9\u0627\u0631\u0628\u0631\u06cc \u062e\u0648\u062f \u0634\u0648\u06cc\u062f" :
                                                        (buttonId.equals("DownloaderOther") ? "\u0628\u0631\u0627\u06cc \u062f\u0627\u0646\u0644\u0648\u062f \u0628\u0627 \u0633\u0627\u06cc\u0631 \u062f\u0627\u0646\u0644\u0648\u062f\u0631\u0647\u0627 \u0627\u0628\u062a\u062f\u0627 \u0648\u0627\u0631\u062f \u062d\u0633\u0627\u0628 \u06a9\u0627\u0631\u0628\u0631\u06cc \u062e\u0648\u062f \u0634\u0648\u06cc\u062f" : "")))))));

            } else
            {
                // Only a logged-in user reaches this check, and any subscriptionStatus other than
                // T shows the subscription dialog with a per-button message.
                if (!AppConfig.subscriptionStatus.equals("T"))
                {
                    showSubscriptionDialog((buttonId.equals("MainPlay") ? "\u0628\u0631\u0627\u06cc \u067e\u062e\u0634 \u0622\u0646\u0644\u0627\u06cc\u0646 \u0646\u06cc\u0627\u0632 \u0628\u0647 \u062a\u0647\u06cc\u0647 \u0627\u0634\u062a\u0631\u0627\u06a9 \u0645\u06cc \u0628\u0627\u0634\u062f" :
                            (buttonId.equals("PlayVlc") ? "\u0628\u0631\u0627\u06cc \u067e\u062e\u0634 \u0622\u0646\u0644\u0627\u06cc\u0646 \u0628\u0627 VLC player \u0646\u06cc\u0627\u0632 \u0628\u0647 \u062a\u0647\u06cc\u0647 \u0627\u0634\u062a\u0631\u0627\u06a9 \u0645\u06cc \u0628\u0627\u0634\u062f" :
                                    (buttonId.equals("PlayMx") ? "\u0628\u0631\u0627\u06cc \u067e\u062e\u0634 \u0622\u0646\u0644\u0627\u06cc\u0646 \u0628\u0627 MX player \u0646\u06cc\u0627\u0632 \u0628\u0647 \u062a\u0647\u06cc\u0647 \u0627\u0634\u062a\u0631\u0627\u06a9 \u0645\u06cc \u0628\u0627\u0634\u062f" :
                                            (buttonId.equals("Downloader") ? "\u0628\u0631\u0627\u06cc \u062f\u0627\u0646\u0644\u0648\u062f \u0628\u0627 \u062f\u0627\u0646\u0644\u0648\u062f\u0631 \u062f\u0627\u062e\u0644\u06cc \u0646\u06cc\u0627\u0632 \u0628\u0647 \u062a\u0647\u06cc\u0647 \u0627\u0634\u062a\u0631\u0627\u06a9 \u0645\u06cc \u0628\u0627\u0634\u062f" :
                                                    (buttonId.equals("DownloaderAdm") ? "\u0628\u0631\u0627\u06cc \u062f\u0627\u0646\u0644\u0648\u062f \u0628\u0627 \u062f\u0627\u0646\u0644\u0648\u062f\u0631 ADM \u0646\u06cc\u0627\u0632 \u0628\u0647 \u062a\u0647\u06cc\u0647 \u0627\u0634\u062a\u0631\u0627\u06a9 \u0645\u06cc \u0628\u0627\u0634\u062f" :
                                                            (buttonId.equals("DownloaderOther") ? "\u0628\u0631\u0627\u06cc \u062f\u0627\u0646\u0644\u0648\u062f \u0628\u0627 \u0633\u0627\u06cc\u0631 \u062f\u0627\u0646\u0644\u0648\u062f\u0631\u0647\u0627 \u0646\u06cc\u0627\u0632 \u0628\u0647 \u062a\u0647\u06cc\u0647 \u0627\u0634\u062a\u0631\u0627\u06a9 \u0645\u06cc \u0628\u0627\u0634\u062f" : "")))))));
                } else {
                    allowed = true;
                }
            }
        } else {
            // The free codes TFT and TFF skip both checks. Example: MainPlay with TFT gives
            // proRequired false, so allowed becomes true even when logged out.
            allowed = true;
        }

        //Pro Callback
        if (allowed)
        {
            //Play
            if (linkUrl == null) linkUrl = "";
            // An empty linkUrl makes every branch do nothing: MainPlay and DownloaderOther check
            // it here, and each open method checks it itself.
            if (buttonId.equals("MainPlay"))
            {
                String url = "";

                if (!linkUrl.equals(""))
                {
                    //Add suffix
                    url = (mainPlayAddSuffix ? AppUtils.processLinkUrl(linkUrl + urlSuffix + "&s=mpp")
                            : linkUrl);

                    //Play from link
                    Intent videoPlayer = new Intent(activity_show_links.this, activity_video_player.class);
                    // The player gets the processed or raw URL plus the title, movie type and link
                    // id stored by setupLinkOptions; stream is always film here and sub_title is
                    // always empty.
                    videoPlayer.putExtra("url", url);
                    videoPlayer.putExtra("stream", "film");
                    videoPlayer.putExtra("title", playerTitle);
                    videoPlayer.putExtra("sub_title", "");
                    videoPlayer.putExtra("type_movie", movieType);
                    videoPlayer.putExtra("Link_Id", linkId);
                    startActivity(videoPlayer);
                }
            } else if (buttonId.equals("PlayVlc"))
            {
                openInVlc(activity_show_links.this);
            } else if (buttonId.equals("PlayMx"))
            {
                openInMxPlayer(activity_show_links.this);
            } else if (buttonId.equals("Downloader"))
            {
                openInDownloader(activity_show_links.this);
            } else if (buttonId.equals("DownloaderAdm"))
            {
                openInAdm(activity_show_links.this);
            } else if (buttonId.equals("DownloaderOther"))
            {
                // Unlike the other targets, no &s= tag is added here; when otherAddSuffix is set,
                // only linkUrl plus urlSuffix goes through AppUtils.processLinkUrl.
                if (!linkUrl.equals(""))
                {
                    //Add suffix
                    String url = (otherAddSuffix ? AppUtils.processLinkUrl(linkUrl + urlSuffix) : linkUrl);

                    // The URL is opened by whichever app handles ACTION_VIEW for it, with no
                    // package restriction.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(url));
                    startActivity(browserIntent);
                }
            }
        }
    }

    /**
     * Routes a popup result. Code 200 means a session was chosen, and message holds its index as
     * decimal text: for example "2" loads sessionTable row 2. The message must be numeric, because
     * Integer.parseInt throws otherwise. Other codes are ignored.
     */
    public static void handleSessionResult(Context context, int requestCode, String message)
    {
        switch (requestCode)
        {
            case 200:
                loadSessionLinks(context, Integer.parseInt(message));
                break;

            default:
                break;
        }
    }
    //#endregion

    //#region Play Functions
    private void openInAdm(Context context)
    {
        // Builds the URL the same way as the player targets, with the tag add when admAddSuffix is
        // set, and leaves it unused when linkUrl is null or empty.
        String url = "";

        if (linkUrl == null) linkUrl = "";
        if (!linkUrl.equals(""))
        {
            //ADM downloader
            url = (admAddSuffix ? AppUtils.processLinkUrl(linkUrl + urlSuffix + "&s=add")
                    : linkUrl);

            //Player intent
            Intent admPlayer = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Unlike the player intents, this one sets no MIME type, adds FLAG_ACTIVITY_NEW_TASK,
            // and is started through the activity itself rather than the context argument.
            admPlayer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Restricting the intent to one package makes startActivity throw
            // ActivityNotFoundException when that app is not installed, which leads to the install
            // prompt in the catch.
            admPlayer.setPackage("com.dv.adm");
            try
            {
                startActivity(admPlayer);
            } catch (ActivityNotFoundException ex)
            {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                try
                                {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.dv.adm"));
                                    context.startActivity(intent);
                                } catch (ActivityNotFoundException e)
                                {
                                    Toast.makeText(context, "\u0645\u0627\u0631\u06a9\u062a \u0645\u0648\u0631\u062f \u0646\u0638\u0631 \u06cc\u0627\u0641\u062a \u0646\u0634\u062f!", Toast.LENGTH_SHORT).show();
                                }
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                break;
                        }
                    }
                };
                // Uses the AndroidX dialog builder with the passed context, while showLoginDialog
                // and showSubscriptionDialog use the platform builder.
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
                builder.setMessage("\u0628\u0631\u0627\u06cc \u062f\u0627\u0646\u0644\u0648\u062f \u0628\u0627 \u062f\u0627\u0646\u0644\u0648\u062f\u0631 ADM \u0628\u0627\u06cc\u062f \u0627\u06cc\u0646 \u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631 \u0631\u0627 \u0646\u0635\u0628 \u06a9\u0646\u06cc\u062f")
                        .setPositiveButton("\u0646\u0635\u0628", dialogClickListener)
                        .setNegativeButton("\u0644\u063a\u0648", dialogClickListener)
                        .show();
            }
        }

    }

    /**
     * Same flow as openInVlc, but with the tag mxp and another package: build the URL, launch the
     * player, and on ActivityNotFoundException offer the package's market page.
     */
    private void openInMxPlayer(Context context)
    {
        String url = "";

        if (linkUrl == null) linkUrl = "";
        if (!linkUrl.equals(""))
        {
            //Add suffix
            url = (mxAddSuffix ? AppUtils.processLinkUrl(linkUrl + urlSuffix + "&s=mxp")
                    : linkUrl);

            //Player intent
            Intent mxPlayer = new Intent(Intent.ACTION_VIEW);
            mxPlayer.setPackage("com.mxtech.videoplayer.ad");
            // setData and setType each clear the other, so both are set together; the type is
            // fixed to application/mp4 whatever the link serves.
            mxPlayer.setDataAndType(Uri.parse(url), "application/mp4");
            try
            {
                context.startActivity(mxPlayer);
            } catch (ActivityNotFoundException ex)
            {
                // Same install prompt as in openInAdm, pointing at this player's package.
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                try
                                {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.mxtech.videoplayer.ad"));
                                    context.startActivity(intent);
                                } catch (ActivityNotFoundException e)
                                {
                                    Toast.makeText(context, "\u0645\u0627\u0631\u06a9\u062a \u0645\u0648\u0631\u062f \u0646\u0638\u0631 \u06cc\u0627\u0641\u062a \u0646\u0634\u062f!", Toast.LENGTH_SHORT).show();
                                }
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                break;
                        }
                    }
                };
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
                builder.setMessage("\u0628\u0631\u0627\u06cc \u067e\u062e\u0634 \u0628\u0627 \u067e\u0644\u06cc\u0631 MX Player \u0628\u0627\u06cc\u062f \u0627\u06cc\u0646 \u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631 \u0631\u0627 \u0646\u0635\u0628 \u06a9\u0646\u06cc\u062f")
                        .setPositiveButton("\u0646\u0635\u0628", dialogClickListener)
                        .setNegativeButton("\u0644\u063a\u0648", dialogClickListener)
                        .show();
            }
        }
    }

    /**
     * Uses linkUrl + urlSuffix + &s=vcp passed through AppUtils.processLinkUrl when vlcAddSuffix
     * is set, otherwise linkUrl unchanged; a null or empty linkUrl launches nothing.
     */
    private void openInVlc(Context context)
    {
        String url = "";

        if (linkUrl == null) linkUrl = "";
        if (!linkUrl.equals(""))
        {
            //Add suffix
            url = (vlcAddSuffix ? AppUtils.processLinkUrl(linkUrl + urlSuffix + "&s=vcp")
                    : linkUrl);

            //Player intent
            Intent vlcPlayer = new Intent(Intent.ACTION_VIEW);
            // The package restriction means a device without this app ends in the catch below
            // rather than in an app chooser.
            vlcPlayer.setPackage("org.videolan.vlc");
            vlcPlayer.setDataAndType(Uri.parse(url), "application/mp4");
            try
            {
                context.startActivity(vlcPlayer);
            } catch (ActivityNotFoundException ex)
            {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                try
                                {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "org.videolan.vlc"));
                                    context.startActivity(intent);
                                } catch (ActivityNotFoundException e)
                                {
                                    Toast.makeText(context, "\u0645\u0627\u0631\u06a9\u062a \u0645\u0648\u0631\u062f \u0646\u0638\u0631 \u06cc\u0627\u0641\u062a \u0646\u0634\u062f!", Toast.LENGTH_SHORT).show();
                                }
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                break;
                        }
                    }
                };
                // The prompt appears only when the launch threw, and playback is not retried after
                // an install.
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
                builder.setMessage("\u0628\u0631\u0627\u06cc \u067e\u062e\u0634 \u0628\u0627 \u067e\u0644\u06cc\u0631 VLC \u0628\u0627\u06cc\u062f \u0627\u06cc\u0646 \u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631 \u0631\u0627 \u0646\u0635\u0628 \u06a9\u0646\u06cc\u062f")
                        .setPositiveButton("\u0646\u0635\u0628", dialogClickListener)
                        .setNegativeButton("\u0644\u063a\u0648", dialogClickListener)
                        .show();
            }
        }
    }
    //#endregion

    //#region Download Functions
    private void openInDownloader(Context context)
    {
        // Hands the URL to AppUtils.startDownload, tagged idd when downloaderAddSuffix is set; no
        // app check or dialog happens here.
        String url = "";

        if (linkUrl == null) linkUrl = "";
        if (!linkUrl.equals(""))
        {
            //Add suffix
            url = (downloaderAddSuffix ? AppUtils.processLinkUrl(linkUrl + urlSuffix + "&s=idd")
                    : linkUrl);

            //Download
            AppUtils.startDownload(context, url);
        }
    }
    //#endregion

    //#region Load Functions
    private void loadMovieLinks(String jsonData)
    {
        //Hide session btn
        sessionLayout.setVisibility(View.GONE);

        //Convert json data to items
        try
        {
            //Links
            JSONArray links = new JSONArray(jsonData);
            // The array is the movie's flat list of links, so the session button stays hidden
            // because a movie has a single list.
            int count = links.length();
            // notifyDataSetChanged is called inside this loop, once per link, including after a
            // link that was skipped.
            for (int i = 0; i < count; i++)
            {
                JSONObject link = links.getJSONObject(i);
                // Per-link try: a link without one of these keys throws JSONException at getString
                // and is skipped, while the remaining links still load.
                try
                {
                    String name = link.getString("name");
                    String bodyVideo = link.getString("link");
                    String subTitle = link.getString("subtitle");
                    String videoSize = link.getString("video_size");
                    String linkId = link.getString("id");
                    String linkEnd = link.getString("end");
                    String btnPlayOnline = link.getString("BtnPlayOnline");
                    String btnPlayVlc = link.getString("BtnPlayVlc");
                    String btnPlayMx = link.getString("BtnPlayMx");
                    String btnDownloaderAdm = link.getString("BtnDownloaderADM");
                    String btnDownloaderOther = link.getString("BtnDownloaderOther");
                    String btnDownloaderInner = link.getString("BtnDownloaderInner");

                    // Watch history is looked up with type movie only when
                    // AppConfig.watchHistoryEnabled is set; otherwise isHaveTime stays false for
                    // every item.
                    boolean isHaveTime = false;
                    if(AppConfig.watchHistoryEnabled) isHaveTime = AppUtils.hasWatchHistory(activity_show_links.this, "movie", videoId, linkId);
                    // The movie title and poster are shared by all items; type movie and videoId
                    // tie each item back to this title.
                    linkItems.add(new LinkItem(linkId, name, bodyVideo, "", "", "play", title, subTitle, poster, videoSize, isHaveTime, "movie", videoId,
                            btnPlayOnline, btnPlayVlc, btnPlayMx, btnDownloaderAdm, btnDownloaderOther, btnDownloaderInner, linkEnd));
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }

                //Update
                linkAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex)
        {
            // An unparsable array ends here and keeps whatever items were added before the
            // failure.
            ex.printStackTrace();
        }
    }

    /**
     * Parses an array of sessions, each with session_title and a links string holding that
     * session's link JSON, stores them in sessionTable and the popup menu, then loads session 0.
     * Example: two sessions give rows 0 and 1, menu entries Title::0 and Title::1, and
     * sessionTitleView shows the first title.
     */
    private void loadSeriesSessions(Context context, String jsonData)
    {
        //Show session btn
        sessionLayout.setVisibility(View.VISIBLE);

        //Session table
        sessionTable = new String[1000][8];

        //Convert json data to items
        try
        {
            // sessionTable has 1000 rows, so a session at index 1000 or beyond throws
            // ArrayIndexOutOfBoundsException. The catch below handles it, which stops the loop and
            // skips loading session 0.
            JSONArray sessions = new JSONArray(jsonData);
            int sessionsCount = sessions.length();
            // With no sessions, row 0 stays null, so no links load and the title view keeps its
            // current text.
            if (sessionsCount > 0)
            {
                boolean firstTime = true;

                for (int i = 0; i < sessionsCount; i++)
                {
                    //Find all sessions
                    JSONObject session = sessions.getJSONObject(i);
                    // getString throws if session_title or links is absent, which also ends all
                    // parsing through the outer catch.
                    String sessionTitle = session.getString("session_title");

                    //Find all links
                    String sessionLinks = session.getString("links");

                    //Add to menu
                    sessionTitles.add(sessionTitle + "::" + i);

                    //Show first session title
                    if (firstTime)
                    {
                        sessionTitleView.setText(sessionTitle);
                        firstTime = false;
                    }

                    //Add session
                    sessionTable[i][1] = sessionTitle;

                    //Add links
                    sessionTable[i][2] = sessionLinks;
                }

                //Create array from menu list
                sessionTitleArray = new String[sessionTitles.size()];
                // sessionTitles is not cleared here, so a second call would append after the
                // earlier entries; onCreate creates the list fresh.
                sessionTitles.toArray(sessionTitleArray);
            }

            //Load links for the first session
            if (sessionTable[0][1] != null)
            {
                // Runs only when the first row got a title, that is, when at least one session
                // parsed.
                loadSessionLinks(context, 0);
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Replaces the list content with the links of one session row. The list is cleared and the
     * adapter notified before parsing; items are then added with the session title as their title
     * and type serie. Any failure, such as an index outside 0..999 or a row with no links string,
     * is caught and leaves the items added up to that point.
     */
    private static void loadSessionLinks(Context context, int sessionId)
    {
        try
        {
            //Clear old items
            linkItems.clear();
            linkAdapter.notifyDataSetChanged();
            // Removes the RecyclerView's current child views without requesting a layout, so rows
            // from the previous session are dropped right away.
            linkList.removeAllViewsInLayout();

            //Convert json data to items
            JSONArray links = new JSONArray(sessionTable[sessionId][2]);
            int count = links.length();
            for (int i = 0; i < count; i++)
            {
                // Unlike loadMovieLinks, there is no per-link try, so one bad link stops the rest
                // of this session's links from loading.
                JSONObject link = links.getJSONObject(i);
                String name = link.getString("name");
                String bodyVideo = link.getString("link");
                String subTitle = link.getString("subtitle");
                String videoSize = link.getString("video_size");
                String linkId = link.getString("id");
                String linkEnd = link.getString("end");
                String btnPlayOnline = link.getString("BtnPlayOnline");
                String btnPlayVlc = link.getString("BtnPlayVlc");
                String btnPlayMx = link.getString("BtnPlayMx");
                String btnDownloaderAdm = link.getString("BtnDownloaderADM");
                String btnDownloaderOther = link.getString("BtnDownloaderOther");
                String btnDownloaderInner = link.getString("BtnDownloaderInner");

                boolean isHaveTime = false;
                // History is looked up with type serie, the same type stored in the item.
                if(AppConfig.watchHistoryEnabled) isHaveTime = AppUtils.hasWatchHistory(context, "serie", videoId, linkId);
                LinkItem newLink = new LinkItem(linkId, name, bodyVideo, "", "", "play", sessionTable[sessionId][1], subTitle, poster, videoSize, isHaveTime, "serie", videoId,
                        btnPlayOnline, btnPlayVlc, btnPlayMx, btnDownloaderAdm, btnDownloaderOther, btnDownloaderInner, linkEnd);

                //Add as new item
                linkItems.add(newLink);
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Stores the chosen link and opens the play options panel. Each of the six status codes is
     * kept; a code starting with F hides, disables and unfocuses its button, and TFT or TTT sets
     * the add-suffix flag. Example: vlcBtn FTT hides the VLC button, while mxBtn TTF keeps MX
     * visible, needs pro in handlePlayOption and adds no suffix. Null codes throw at equals.
     */
    public static void setupLinkOptions(final String url,
                                        final String title,
                                        final String playBtn,
                                        final String vlcBtn,
                                        final String mxBtn,
                                        final String downloadAdmBtn,
                                        final String downloadOtherBtn,
                                        final String downloadInnerBtn,
                                        final String rawURL,
                                        final String movieType,
                                        final String linkId)
    {
        //Mark options as shown
        playOptionsShown = true;

        //Add url
        linkUrl = url;

        //Add movie type
        activity_show_links.movieType = movieType;

        //Add linkId
        activity_show_links.linkId = linkId;

        //Add media title
        playerTitle = title;

        //Add suffix
        urlSuffix = rawURL;

        //Status codes: 1st char enabled, 2nd char needs pro, 3rd char add suffix
        mainPlayStatus = playBtn;
        vlcStatus = vlcBtn;
        mxStatus = mxBtn;
        admStatus = downloadAdmBtn;
        otherStatus = downloadOtherBtn;
        downloaderStatus = downloadInnerBtn;

        //Start from every button shown and no help text, whatever the previous link's codes hid
        for (RelativeLayout button : new RelativeLayout[]{playButton, playVlcButton, playMxButton, downloadAdmButton, downloadOtherButton, downloadButton})
        {
            button.setVisibility(View.VISIBLE);
            button.setEnabled(true);
            button.setFocusable(true);
        }
        // Help text starts hidden and is shown again only by the subscription check further down.
        helpLinkLayout.setVisibility(View.GONE);

        //Play option
        if (playBtn.equals("FFF") || mainPlayStatus.equals("FFT") || mainPlayStatus.equals("FTF") || mainPlayStatus.equals("FTT"))
        {
            playButton.setVisibility(View.GONE);
            playButton.setEnabled(false);
            playButton.setFocusable(false);
        }

        //Play using VLC
        if (vlcStatus.equals("FFF") || vlcStatus.equals("FFT") || vlcStatus.equals("FTF") || vlcStatus.equals("FTT"))
        {
            playVlcButton.setVisibility(View.GONE);
            playVlcButton.setEnabled(false);
            playVlcButton.setFocusable(false);
        }

        //Play using MX
        if (mxStatus.equals("FFF") || mxStatus.equals("FFT") || mxStatus.equals("FTF") || mxStatus.equals("FTT"))
        {
            playMxButton.setVisibility(View.GONE);
            playMxButton.setEnabled(false);
            playMxButton.setFocusable(false);
        }

        //Download using ADM
        if (admStatus.equals("FFF") || admStatus.equals("FFT") || admStatus.equals("FTF") || admStatus.equals("FTT"))
        {
            downloadAdmButton.setVisibility(View.GONE);
            downloadAdmButton.setEnabled(false);
            downloadAdmButton.setFocusable(false);
        }

        //Download using other downloader
        if (otherStatus.equals("FFF") || otherStatus.equals("FFT") || otherStatus.equals("FTF") || otherStatus.equals("FTT"))
        {
            downloadOtherButton.setVisibility(View.GONE);
            downloadOtherButton.setEnabled(false);
            downloadOtherButton.setFocusable(false);
        }

        //Download
        if (downloaderStatus.equals("FFF") || downloaderStatus.equals("FFT") || downloaderStatus.equals("FTF") || downloaderStatus.equals("FTT"))
        {
            downloadButton.setVisibility(View.GONE);
            downloadButton.setEnabled(false);
            downloadButton.setFocusable(false);
        }

        //Enable add suffix when the 3rd char is T
        mainPlayAddSuffix = mainPlayStatus.equals("TFT") || mainPlayStatus.equals("TTT");
        vlcAddSuffix = vlcStatus.equals("TFT") || vlcStatus.equals("TTT");
        mxAddSuffix = mxStatus.equals("TFT") || mxStatus.equals("TTT");
        downloaderAddSuffix = downloaderStatus.equals("TFT") || downloaderStatus.equals("TTT");
        admAddSuffix = admStatus.equals("TFT") || admStatus.equals("TTT");
        otherAddSuffix = otherStatus.equals("TFT") || otherStatus.equals("TTT");

        //Enable help message
        if(AppConfig.subscriptionStatus != null)
        {
            // The help text appears only when the subscription is not active and the in-app
            // download button is enabled and free, meaning TFT or TFF; a null subscriptionStatus
            // skips it.
            if(!AppConfig.subscriptionStatus.equals("T"))
            {
                if(downloaderStatus.equals("TFT") || downloaderStatus.equals("TFF"))
                {
                    helpLinkLayout.setVisibility(View.VISIBLE);
                    helpLinkView.setText(helpText);
                }
            }
        }

        //Make visible and focus play button
        playOptionsLayout.setVisibility(View.VISIBLE);
        // Focus moves to the play button. If its code hid it above, it is GONE and cannot take
        // focus, because a view must be visible to be focused.
        playButton.requestFocus(View.FOCUS_BACKWARD);
        playButton.setFocusable(true);
        playButton.requestFocus();

        //Show link title
        linkTitleView.setText(title);
    }

    /**
     * The positive button opens activity_account_list and finishes this activity. The negative
     * button has no case, so it only closes the dialog, as AlertDialog buttons do by default.
     */
    void showSubscriptionDialog(String message)
    {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                switch (which)
                {
                    case DialogInterface.BUTTON_POSITIVE:
                        Intent next = new Intent(activity_show_links.this, activity_account_list.class);
                        startActivity(next);
                        finish();
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(activity_show_links.this);
        builder.setMessage(message)
                .setPositiveButton("\u062e\u0631\u06cc\u062f \u0627\u0634\u062a\u0631\u0627\u06a9", dialogClickListener)
                .setNegativeButton("\u0646\u06cc\u0627\u0632\u06cc \u0646\u06cc\u0633\u062a", dialogClickListener).show();
    }

    /**
     * The type picks the message: play, fav and comment replace it with fixed texts, all keeps the
     * caller's message, and any other type gets one more fixed text. The positive button opens
     * activity_login with this title's id, title, an empty poster and contentType, then finishes
     * this activity.
     */
    void showLoginDialog(String type, String message)
    {
        if (type.equals("play")) message = "\u0628\u0631\u0627\u06cc \u067e\u062e\u0634 \u0641\u06cc\u0644\u0645 \u0647\u0627 \u0628\u0627\u06cc\u062f \u0648\u0627\u0631\u062f \u062d\u0633\u0627\u0628 \u06a9\u0627\u0631\u0628\u0631\u06cc \u0634\u0648\u06cc\u062f";
        else if (type.equals("fav")) message = "\u0628\u0631\u0627\u06cc \u0646\u0634\u0627\u0646 \u06a9\u0631\u062f\u0646 \u0641\u06cc\u0644\u0645 \u0647\u0627 \u0628\u0627\u06cc\u062f \u0648\u0627\u0631\u062f \u062d\u0633\u0627\u0628 \u06a9\u0627\u0631\u0628\u0631\u06cc \u0634\u0648\u06cc\u062f";
        else if (type.equals("comment")) message = "\u0628\u0631\u0627\u06cc \u0627\u0634\u062a\u0631\u0627\u06a9 \u06af\u0630\u0627\u0631\u06cc \u0646\u0638\u0631 \u062e\u0648\u062f \u0628\u0627\u06cc\u062f \u0648\u0627\u0631\u062f \u062d\u0633\u0627\u0628 \u06a9\u0627\u0631\u0628\u0631\u06cc \u0634\u0648\u06cc\u062f";
        else if (!type.equals("all")) message = "\u0628\u0631\u0627\u06cc \u062f\u0627\u0646\u0644\u0648\u062f \u0641\u06cc\u0644\u0645 \u0647\u0627 \u0628\u0627\u06cc\u062f \u0648\u0627\u0631\u062f \u062d\u0633\u0627\u0628 \u06a9\u0627\u0631\u0628\u0631\u06cc \u0634\u0648\u06cc\u062f";

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                switch (which)
                {
                    case DialogInterface.BUTTON_POSITIVE:
                        Intent next = new Intent(activity_show_links.this, activity_login.class);
                        next.putExtra("refrens", "ActDetialsVideo");
                        next.putExtra("videoid", videoId);
                        next.putExtra("title", title);
                        next.putExtra("poster", "");
                        next.putExtra("what", contentType);
                        startActivity(next);
                        finish();
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(activity_show_links.this);
        builder.setMessage(message).setPositiveButton("\u0648\u0631\u0648\u062f", dialogClickListener)
                .setNegativeButton("\u0646\u06cc\u0627\u0632\u06cc \u0646\u06cc\u0633\u062a", dialogClickListener).show();
    }
    //#endregion

    @Override
    public void onBackPressed()
    {
        // Back first closes an open options panel, and only a later press, with the panel closed,
        // leaves the screen.
        if (playOptionsShown)
        {
            playOptionsShown = false;
            playOptionsLayout.setVisibility(View.GONE);
        } else
        {
            finish();
            super.onBackPressed();
        }
    }

    /**
     * Binds views, applies backgrounds and resets the static state, then loads links from
     * AppConfig.linksJson according to the is_movie extra: 0 loads series sessions, 1 loads movie
     * links, and any other value loads nothing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_show_links);

        ///Links
        sessionLayout = findViewById(R.id.RelSelestSession_ActDetialsVideo);
        sessionTitleView = findViewById(R.id.TxtTitleSession_ActDetialsVideo);
        linkList = findViewById(R.id.RecyclerLinks_ADV);
        ///Play options
        playOptionsLayout = findViewById(R.id.RelListPlayOption_ADV);
        RelativeLayout backButton = findViewById(R.id.RelBack_ASL);
        TextView actTitle = findViewById(R.id.TxtTitleToolbar_ASL);
        closePlayOptionsButton = findViewById(R.id.RelCloseListPlayOption_ADV);
        downloadButton = findViewById(R.id.RelBtnDownload_ADV);
        downloadAdmButton = findViewById(R.id.RelBtnDownloadADM_ADV);
        downloadOtherButton = findViewById(R.id.RelBtnDownloadOther_ADV);
        playButton = findViewById(R.id.RelBtnPlay_ADV);
        playVlcButton = findViewById(R.id.RelBtnPlayVlc_ADV);
        playMxButton = findViewById(R.id.RelBtnPlayMx_ADV);
        helpLinkLayout = findViewById(R.id.RelTxtHelpLink_ADV);
        helpLinkView = findViewById(R.id.TxtHelpLink_ADV);
        linkTitleView = findViewById(R.id.TxtTitleLink_ADV);
        //Learn hint
        learnTextView = findViewById(R.id.TxtLearn_ASL);
        //Toolbar
        AppUtils.setupBackButton(activity_show_links.this, backButton, 0);
        //Session menu
        AppUtils.applyBackground(activity_show_links.this, sessionLayout, getResources().getDrawable(R.drawable.radius_select_session));
        //Play options
        AppUtils.applyBackground(activity_show_links.this, downloadButton, getResources().getDrawable(R.drawable.radius_bg_item_pop_btn));
        AppUtils.applyBackground(activity_show_links.this, downloadAdmButton, getResources().getDrawable(R.drawable.radius_bg_item_pop_btn));
        AppUtils.applyBackground(activity_show_links.this, downloadOtherButton, getResources().getDrawable(R.drawable.radius_bg_item_pop_btn));
        AppUtils.applyBackground(activity_show_links.this, playButton, getResources().getDrawable(R.drawable.radius_bg_item_pop_btn));
        AppUtils.applyBackground(activity_show_links.this, playVlcButton, getResources().getDrawable(R.drawable.radius_bg_item_pop_btn));
        AppUtils.applyBackground(activity_show_links.this, playMxButton, getResources().getDrawable(R.drawable.radius_bg_item_pop_btn));
        AppUtils.applyBackground(activity_show_links.this, closePlayOptionsButton, getResources().getDrawable(R.drawable.radius_bg_item_pop_btn));
        //Init add suffix params for btns
        mainPlayAddSuffix = false;
        vlcAddSuffix = false;
        mxAddSuffix = false;
        downloaderAddSuffix = false;
        admAddSuffix = false;
        otherAddSuffix = false;
        //Download help text
        helpText = getResources().getString(R.string.Txt354);

        //BackBtn
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        //Init preLoaded links params
        mainPlayStatus = "";
        // The statuses are static, so they are reset here rather than kept from an earlier screen;
        // with empty codes, handlePlayOption treats every button as needing pro.
        vlcStatus = "";
        mxStatus = "";
        downloaderStatus = "";
        admStatus = "";
        otherStatus = "";

        //Read data from bundles
        Bundle bundle = getIntent().getExtras();
        // Without extras, none of the lists, the adapter or the listeners below are set up, and
        // the screen stays empty.
        if (bundle != null)
        {
            videoId = bundle.getString("videoid");
            isMovie = bundle.getString("is_movie");
            // The link JSON comes from AppConfig.linksJson, not from the intent, so it must be set
            // before this activity starts.
            jsonData = AppConfig.linksJson;
            title = bundle.getString("title");
            poster = bundle.getString("poster");
            multiSession = bundle.getString("IsMultiSession");

            //Set start title
            actTitle.setText(title);

            //Init default params
            linkUrl = "";
            playerTitle = "";
            urlSuffix = "";
            pendingValue = "";
            playOptionsShown = false;

            //Init link item params & adapter
            linkItems = new ArrayList<>();
            sessionTitles = new ArrayList<>();
            linkList.setLayoutManager(new LinearLayoutManager(activity_show_links.this));
            // The adapter wraps linkItems itself; the loaders change that list in place and notify
            // the adapter.
            linkAdapter = new LinkListAdapter(linkItems, activity_show_links.this);
            linkList.setAdapter(linkAdapter);

            //Show session list
            sessionLayout.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // The previous sessionPopup is passed back in on each tap, and the chosen
                    // entry comes back through handleSessionResult with request code 200.
                    pendingRequest = 200;
                    sessionPopup = AppUtils.createListPopup(activity_show_links.this, pendingRequest, "ActDetiles", sessionTitleArray, sessionTitleView, sessionPopup);
                    // The popup is shown below the session button, shifted 5 pixels left and not
                    // shifted vertically.
                    sessionPopup.showAsDropDown(v, -5, 0);
                }
            });

            //Hide play layout
            playOptionsLayout.setOnClickListener(new View.OnClickListener()
            {
                // Tapping the panel background and the close button both hide the panel and reset
                // playOptionsShown.
                public void onClick(View v)
                {
                    playOptionsShown = false;
                    playOptionsLayout.setVisibility(View.GONE);
                }
            });

            //From top
            closePlayOptionsButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    playOptionsShown = false;
                    playOptionsLayout.setVisibility(View.GONE);
                }
            });

            //Download options
            downloadButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // Each option button passes a fixed id, which handlePlayOption matches against
                    // that button's status code.
                    handlePlayOption("Downloader");
                }
            });

            //Main play btn's
            playButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    handlePlayOption("MainPlay");
                }
            });

            //Play using VLC
            playVlcButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    handlePlayOption("PlayVlc");
                }
            });

            //Play using MX
            playMxButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    handlePlayOption("PlayMx");
                }
            });

            //ADM Downloader
            downloadAdmButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    handlePlayOption("DownloaderAdm");
                }
            });

            //Other downloaders
            downloadOtherButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    handlePlayOption("DownloaderOther");
                }
            });

            //Check content type
            if (isMovie.equals("0"))
            {
                //Serials
                contentType = "seryal";

                // A missing IsMultiSession extra counts as a single session; the learn hint stays
                // visible only for multi-session series, since movies hide it too.
                if (multiSession == null) multiSession = "F";

                //Links
                if (multiSession.equals("F"))
                {
                    //Single session
                    learnTextView.setVisibility(View.GONE);
                }

                //Convert data to each session & load links
                loadSeriesSessions(activity_show_links.this, jsonData);
            } else if (isMovie.equals("1"))
            {
                //Movies
                contentType = "movie";

                //One session
                learnTextView.setVisibility(View.GONE);

                //Generate movie link items
                loadMovieLinks(jsonData);
            }
        }
    }
}
