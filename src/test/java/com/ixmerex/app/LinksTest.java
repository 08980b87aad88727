/*
 * Tests the activity_show_links screen the way a user reaches it: through the details screen's
 * play button, with the intent that button started. Tapping a link row opens a panel of play and
 * download options. The tests check which options each link shows, the intents or DownloadManager
 * requests they produce, the query suffix each option appends to the URL, and the sign-in and
 * subscription gates on the pro option. They also cover switching series sessions through a popup
 * list and the watched mark left after the player runs. tap idles the looper after each click so
 * started activities and dialogs are recorded before the checks.
 */
package com.ixmerex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmerex.app.Acts.activity_account_list;
import com.ixmerex.app.Acts.activity_detials_video;
import com.ixmerex.app.Acts.activity_login;
import com.ixmerex.app.Acts.activity_show_links;
import com.ixmerex.app.Acts.activity_video_player;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

public class LinksTest extends AppTestBase {

    /** The links screen as the details screen's play button opens it. */
    static activity_show_links links(String id, String title) throws InterruptedException {
        // Going through details means the links screen gets the play button's intent together with
        // whatever AppConfig state the details load left.
        activity_detials_video details = DetailsTest.details(id, title);
        details.findViewById(R.id.BtnPlay_ActDetialsVideo).performClick();
        activity_show_links links = open(activity_show_links.class, nextStarted(details));
        // Runs pending main-looper work so the link rows are laid out before row reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return links;
    }

    static View row(activity_show_links links, int position) {
        // Throws NullPointerException if the row at that position is not laid out.
        return ((RecyclerView) links.findViewById(R.id.RecyclerLinks_ADV)).findViewHolderForAdapterPosition(position).itemView;
    }

    static String rowText(activity_show_links links, int position, int id) {
        return ((TextView) row(links, position).findViewById(id)).getText().toString();
    }

    static void tap(activity_show_links links, int id) {
        links.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int shown(activity_show_links links, int id) {
        return links.findViewById(id).getVisibility();
    }

    static String alertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void freeOptionsOfAMovieLinkOpenTheirTargetsAtOnce() throws Exception {
        startApp();
        activity_show_links links = links("1", "شب‌های روشن");
        assertEquals("کیفیت 1080", rowText(links, 0, R.id.TxtName_ItemLink));
        assertEquals("1.2 GB", rowText(links, 1, R.id.TxtSize_ItemLink));
        row(links, 0).performClick();
        assertEquals(View.VISIBLE, shown(links, R.id.RelListPlayOption_ADV));
        // Link 0 hides the ADM option but shows the MX one and the Txt354 help text.
        assertEquals(View.GONE, shown(links, R.id.RelBtnDownloadADM_ADV));
        assertEquals(View.VISIBLE, shown(links, R.id.RelBtnPlayMx_ADV));
        assertEquals(links.getString(R.string.Txt354), ((TextView) links.findViewById(R.id.TxtHelpLink_ADV)).getText().toString());

        tap(links, R.id.RelBtnPlay_ADV);
        Intent player = nextStarted(links);
        assertEquals(activity_video_player.class.getName(), player.getComponent().getClassName());
        // The player gets the 1080 URL with the mpp suffix, the link's id and the type movie.
        assertTrue(player.getStringExtra("url"), player.getStringExtra("url").endsWith("/dl/1-1080.mp4?t=a1&s=mpp"));
        assertEquals("101", player.getStringExtra("Link_Id"));
        assertEquals("movie", player.getStringExtra("type_movie"));

        // Clears earlier requests so getRequest(0) is the one this tap makes; the in-app download
        // uses the idd suffix.
        ShadowDownloadManager.reset();
        tap(links, R.id.RelBtnDownload_ADV);
        DownloadManager downloads = (DownloadManager) links.getSystemService(Context.DOWNLOAD_SERVICE);
        assertTrue(shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString().endsWith("/dl/1-1080.mp4?t=a1&s=idd"));

        tap(links, R.id.RelBtnDownloadOther_ADV);
        Intent anyApp = nextStarted(links);
        // The open-with-any-app option passes the bare URL, without any suffix, as an ACTION_VIEW
        // intent.
        assertEquals(Intent.ACTION_VIEW, anyApp.getAction());
        assertTrue(anyApp.getDataString().endsWith("/dl/1-1080.mp4"));

        // From here on, starting an activity that nothing resolves throws. Since no VLC is
        // installed, the tap makes the app show its install dialog.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(links, R.id.RelBtnPlayVlc_ADV);
        Dialog install = ShadowDialog.getLatestDialog();
        assertTrue(install.isShowing());
        assertEquals("\u0628\u0631\u0627\u06cc \u067e\u062e\u0634 \u0628\u0627 \u067e\u0644\u06cc\u0631 VLC \u0628\u0627\u06cc\u062f \u0627\u06cc\u0646 \u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631 \u0631\u0627 \u0646\u0635\u0628 \u06a9\u0646\u06cc\u062f",
                ((TextView) install.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void panelShowsJustTheButtonsAndSuffixesOfTheLinkTapped() throws Exception {
        startApp();
        activity_show_links links = links("1", "شب‌های روشن");
        row(links, 0).performClick();
        // The close button hides the panel.
        tap(links, R.id.RelCloseListPlayOption_ADV);
        assertEquals(View.GONE, shown(links, R.id.RelListPlayOption_ADV));
        row(links, 1).performClick();
        // Link 1 shows a different set: ADM appears, while the open-with option and the help row
        // are hidden.
        assertEquals(View.VISIBLE, shown(links, R.id.RelBtnDownloadADM_ADV));
        assertEquals(View.GONE, shown(links, R.id.RelBtnDownloadOther_ADV));
        assertEquals(View.GONE, shown(links, R.id.RelTxtHelpLink_ADV));
        tap(links, R.id.RelBtnPlay_ADV);
        // Link 1's play URL is the bare 720 file.
        assertTrue(nextStarted(links).getStringExtra("url").endsWith("/dl/1-720.mp4"));
        tap(links, R.id.RelBtnDownloadADM_ADV);
        Intent adm = nextStarted(links);
        // checkActivities is off in this test, so the intent aimed at the ADM package is recorded
        // even though that app is not installed; it carries the add suffix.
        assertEquals("com.dv.adm", adm.getPackage());
        assertTrue(adm.getDataString().endsWith("/dl/1-720.mp4?t=a2&s=add"));

        // The first back press only closes the panel; the second finishes the screen.
        links.onBackPressed();
        assertEquals(View.GONE, shown(links, R.id.RelListPlayOption_ADV));
        assertFalse(links.isFinishing());
        links.onBackPressed();
        assertTrue(links.isFinishing());
    }

    @Test
    public void proOptionAsksToSignInThenToSubscribe() throws Exception {
        startApp();
        activity_show_links signedOut = links("1", "شب‌های روشن");
        row(signedOut, 1).performClick();
        tap(signedOut, R.id.RelBtnPlayVlc_ADV);
        // Signed out, the pro VLC option on link 1 asks the user to sign in, and the login intent
        // carries what as movie.
        assertEquals("\u0628\u0631\u0627\u06cc \u067e\u062e\u0634 \u0622\u0646\u0644\u0627\u06cc\u0646 \u0628\u0627 VLC player \u0627\u0628\u062a\u062f\u0627 \u0648\u0627\u0631\u062f \u062d\u0633\u0627\u0628 \u06a9\u0627\u0631\u0628\u0631\u06cc \u062e\u0648\u062f \u0634\u0648\u06cc\u062f", alertMessage());
        answer(DialogInterface.BUTTON_POSITIVE);
        Intent login = nextStarted(signedOut);
        assertEquals(activity_login.class.getName(), login.getComponent().getClassName());
        assertEquals("movie", login.getStringExtra("what"));

        signIn("ali", "1234");
        activity_show_links unpaid = links("1", "شب‌های روشن");
        row(unpaid, 1).performClick();
        tap(unpaid, R.id.RelBtnPlayVlc_ADV);
        // Signed in but unpaid, the same tap asks the user to subscribe, and the positive button
        // opens the account list.
        assertEquals("\u0628\u0631\u0627\u06cc \u067e\u062e\u0634 \u0622\u0646\u0644\u0627\u06cc\u0646 \u0628\u0627 VLC player \u0646\u06cc\u0627\u0632 \u0628\u0647 \u062a\u0647\u06cc\u0647 \u0627\u0634\u062a\u0631\u0627\u06a9 \u0645\u06cc \u0628\u0627\u0634\u062f", alertMessage());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity_account_list.class.getName(), nextStarted(unpaid).getComponent().getClassName());

        // Once the server marks the user as paid, a new links screen starts VLC directly with the
        // bare URL; activity checks are off, so the start is recorded.
        api.setPaid("ali", true);
        activity_show_links paid = links("1", "شب‌های روشن");
        row(paid, 1).performClick();
        tap(paid, R.id.RelBtnPlayVlc_ADV);
        Intent vlc = nextStarted(paid);
        assertEquals("org.videolan.vlc", vlc.getPackage());
        assertTrue(vlc.getDataString().endsWith("/dl/1-720.mp4"));
    }

    @Test
    public void seriesShowsTheFirstSessionAndAPickShowsAnother() throws Exception {
        startApp();
        activity_show_links links = links("5", "شهرزاد");
        // Film 5 is a series: the session selector is shown and the first session's two links are
        // listed.
        assertEquals(View.VISIBLE, shown(links, R.id.RelSelestSession_ActDetialsVideo));
        TextView session = links.findViewById(R.id.TxtTitleSession_ActDetialsVideo);
        assertEquals("فصل اول", session.getText().toString());
        RecyclerView list = links.findViewById(R.id.RecyclerLinks_ADV);
        assertEquals(2, list.getAdapter().getItemCount());

        tap(links, R.id.RelSelestSession_ActDetialsVideo);
        // The popup's content view is the session list itself.
        ListView sessions = (ListView) latestPopup().getContentView();
        assertEquals(2, sessions.getAdapter().getCount());
        assertEquals("فصل دوم", sessions.getAdapter().getItem(1));
        // Picks the second session by position and id; the null view is allowed because only the
        // position and id are used.
        sessions.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("فصل دوم", session.getText().toString());
        // The list now holds that session's single link, and the panel title names the session.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("420 MB", rowText(links, 0, R.id.TxtSize_ItemLink));
        row(links, 0).performClick();
        assertEquals("فصل دوم", ((TextView) links.findViewById(R.id.TxtTitleLink_ADV)).getText().toString());
    }

    @Test
    public void playedLinkShowsItsWatchedMark() throws Exception {
        startApp();
        activity_show_links links = links("1", "شب‌های روشن");
        assertEquals(View.GONE, row(links, 0).findViewById(R.id.TxtWatched_ItemLink).getVisibility());
        row(links, 0).performClick();
        tap(links, R.id.RelBtnPlay_ADV);
        // Registered with opened so teardown also closes the player, which starts from the intent
        // the play tap recorded.
        ActivityController<activity_video_player> player = opened(Robolectric.buildActivity(activity_video_player.class, nextStarted(links)).setup());
        assertEquals("شب‌های روشن", ((TextView) player.get().findViewById(R.id.TxtTitle_ActPlayer)).getText().toString());
        assertTrue(shadowOf((android.widget.VideoView) player.get().findViewById(R.id.Video_ActPlayer)).getVideoURIString().endsWith("/dl/1-1080.mp4?t=a1&s=mpp"));
        // Pausing the player is enough for the next links screen to mark the played link, row 0,
        // as watched while row 1 stays unmarked.
        player.pause();

        activity_show_links again = links("1", "شب‌های روشن");
        assertEquals(View.VISIBLE, row(again, 0).findViewById(R.id.TxtWatched_ItemLink).getVisibility());
        assertEquals(View.GONE, row(again, 1).findViewById(R.id.TxtWatched_ItemLink).getVisibility());
    }
}
