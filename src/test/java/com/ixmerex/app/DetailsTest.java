/*
 * Tests the film details screen activity_detials_video against the stub server. The details helper
 * opens it with a film's extras and treats the play button becoming visible as the sign that the
 * details have arrived. The tests cover the shown fields and the last-views list in preferences,
 * paging and refreshing comments, the disconnect popup's retry and leave, favourites toggling on
 * the server once signed in, sending comments with and without a connection, play before and after
 * the details load, and the subtitle download's sign-in, purchase and DownloadManager paths.
 * LinksTest reuses details and commentText.
 */
package com.ixmerex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmerex.app.Acts.activity_account_list;
import com.ixmerex.app.Acts.activity_detials_video;
import com.ixmerex.app.Acts.activity_login;
import com.ixmerex.app.Acts.activity_main;
import com.ixmerex.app.Acts.activity_my_comments;
import com.ixmerex.app.Acts.activity_show_links;
import com.ixmerex.app.Acts.activity_video_player;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import helpers.AppConfig;

public class DetailsTest extends AppTestBase {

    static Intent film(String id, String title) {
        // what and poster are left empty, so the year, genre, poster and the rest can only come
        // from the server.
        return new Intent().putExtra("videoid", id).putExtra("what", "").putExtra("title", title).putExtra("poster", "");
    }

    /** Opens a film's details and waits for them. */
    static activity_detials_video details(String id, String title) throws InterruptedException {
        activity_detials_video details = open(activity_detials_video.class, film(id, title));
        // The play button stays hidden until the details arrive, so its visibility is the
        // readiness signal every caller relies on.
        waitFor(() -> view(details, R.id.BtnPlay_ActDetialsVideo).getVisibility() == View.VISIBLE);
        return details;
    }

    /**
     * Takes Object so a findViewById result can be passed without a cast at the call site.
     */
    static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    static String commentText(RecyclerView list, int position) {
        return text(list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.TxtText_ItemComment));
    }

    @Test
    public void detailsShowTheFilmTrailerAndSeriesStateAndAreKeptInLastViews() throws Exception {
        // Fills LastViews to capacity before any visit: maxLastViews entries v0, v1, … joined by
        // "**".
        String[] views = new String[AppConfig.maxLastViews];
        for (int i = 0; i < views.length; i++) views[i] = "v" + i;
        RuntimeEnvironment.getApplication().getSharedPreferences("LastViews", Context.MODE_PRIVATE).edit()
                .putString("itemsList", TextUtils.join("**", views)).commit();
        startApp();
        activity_detials_video details = details("1", "شب‌های روشن");
        assertEquals("شب‌های روشن", text(view(details, R.id.TxtTitleToolbar_ActDetialsVideo)));
        assertEquals("2003", text(view(details, R.id.TxtYear_ActDetialsVideo)));
        assertEquals("درام", text(view(details, R.id.TxtJenre_ActDetialsVideo)));
        assertEquals("ایران", text(view(details, R.id.TxtCountry_ActDetialsVideo)));
        assertEquals("7.4", text(view(details, R.id.TxtImdb_ActDetialsVideo)));
        // The description must keep a line break between its sentences.
        assertTrue(text(view(details, R.id.TxtDes_ActDetialsVideo)).contains("است.\nبرنده"));
        // The poster extra is empty, so a non-null drawable means an image was set from the loaded
        // details.
        assertNotNull(((ImageView) view(details, R.id.ImgPoster_ActDetialsVideo)).getDrawable());
        assertEquals(View.VISIBLE, view(details, R.id.RelLinSubtitleBox_ActDetiles).getVisibility());
        // A film shows the subtitle box and hides the series-state row; film 6 below is a series
        // and shows the opposite.
        assertEquals(View.GONE, view(details, R.id.LinStateSerie_ActDetialsVideo).getVisibility());
        view(details, R.id.RelPlayTrailer_ActDetiles).performClick();
        Intent trailer = nextStarted(details);
        assertEquals(activity_video_player.class.getName(), trailer.getComponent().getClassName());
        // Only the end of the URL is checked, since its host depends on the port this test's
        // server got.
        assertTrue(trailer.getStringExtra("url").endsWith("/trailer/1.mp4"));
        // The player's title is the film title with a trailer prefix.
        assertEquals("تیزر : شب‌های روشن", trailer.getStringExtra("title"));

        activity_detials_video series = details("6", "پایتخت");
        assertEquals(View.VISIBLE, view(series, R.id.LinStateSerie_ActDetialsVideo).getVisibility());
        assertEquals("در حال پخش", text(view(series, R.id.TxtStateSerie_ActDetialsVideo)));
        assertEquals(View.GONE, view(series, R.id.RelPlayTrailer_ActDetiles).getVisibility());

        String[] kept = RuntimeEnvironment.getApplication().getSharedPreferences("LastViews", Context.MODE_PRIVATE)
                .getString("itemsList", "").split("\\*\\*");
        // Two visits to a full list drop the two oldest entries and append films 1 and 6, so the
        // length stays maxLastViews: v0 and v1 go, v2 comes first, and "1" and "6" end the list in
        // visit order.
        assertEquals(AppConfig.maxLastViews, kept.length);
        assertEquals("v2", kept[0]);
        assertEquals("1", kept[kept.length - 2]);
        assertEquals("6", kept[kept.length - 1]);
    }

    @Test
    public void commentsShowFourAtATimeThenAllOnTheCommentsScreenAndRefreshStartsOver() throws Exception {
        startApp();
        activity_detials_video details = details("1", "شب‌های روشن");
        RecyclerView comments = view(details, R.id.RecyclerComments_ActDetialsVideo);
        // The details screen first shows four comments.
        assertEquals(4, comments.getAdapter().getItemCount());
        view(details, R.id.TxtMoreComment).performClick();
        // The first tap on more brings the count to six. After the second tap nothing is left to
        // show, so the link is hidden.
        assertEquals(6, comments.getAdapter().getItemCount());
        view(details, R.id.TxtMoreComment).performClick();
        assertEquals(View.GONE, view(details, R.id.TxtMoreComment).getVisibility());
        view(details, R.id.BtnShowAllComment_ActDetilsVideo).performClick();
        Intent all = nextStarted(details);
        assertEquals(activity_my_comments.class.getName(), all.getComponent().getClassName());
        assertEquals("select_comment", all.getStringExtra("action"));
        // Show-all opens the comments screen with the same action and film id that
        // CommentsTest.filmComments builds.
        assertEquals("1", all.getStringExtra("videoid"));

        pullToRefresh(view(details, R.id.Swipe_ActDetils));
        // Refreshing empties the comments at once, and the reload brings back the first four.
        assertEquals(0, comments.getAdapter().getItemCount());
        waitFor(() -> comments.getAdapter().getItemCount() == 4);
        assertEquals("فیلم‌برداری درخشان", commentText(comments, 0));
    }

    @Test
    public void failedLoadOffersRetryOrLeave() throws Exception {
        startApp();
        // The port is kept so the server can come back where the app's stored address still
        // points.
        int port = api.stop();
        activity_detials_video leave = open(activity_detials_video.class, film("3", "بچه‌های آسمان"));
        // With no server, the load fails and the disconnect popup appears; its No button finishes
        // the screen.
        waitFor(() -> latestPopup() != null && latestPopup().isShowing());
        latestPopup().getContentView().findViewById(R.id.PopupShowDisConnect_BtnNo).performClick();
        assertTrue(leave.isFinishing());

        PopupWindow first = latestPopup();
        activity_detials_video details = open(activity_detials_video.class, film("3", "بچه‌های آسمان"));
        // latestPopup would still return the first screen's popup, so the wait needs a different,
        // showing window before it taps one.
        waitFor(() -> latestPopup() != first && latestPopup().isShowing());
        api.start(port);
        // With the server back on the same port, Ok retries the load and the details arrive.
        latestPopup().getContentView().findViewById(R.id.PopupShowDisConnect_BtnOk).performClick();
        waitFor(() -> view(details, R.id.BtnPlay_ActDetialsVideo).getVisibility() == View.VISIBLE);
        assertEquals("1997", text(view(details, R.id.TxtYear_ActDetialsVideo)));
    }

    @Test
    public void favouriteAsksToSignInWhichFillsTheFavouritesPageThenTogglesOnTheServerAndBackReloadsIt() throws Exception {
        // The main screen's favourites list is kept so the test can see it reload after sign-in
        // and after leaving the details screen.
        activity_main main = startApp().get();
        RecyclerView favourites = view(main, R.id.FragFavorites_Main);
        activity_detials_video signedOut = details("1", "شب‌های روشن");
        view(signedOut, R.id.BtnAddFave_ADV).performClick();
        // Signed out, the favourite button only asks the user to sign in, and the list stays
        // empty.
        assertEquals("برای نشان کردن فیلم ها باید وارد حساب کاربری شوید", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, favourites.getAdapter().getItemCount());
        // Login is opened with the very intent the details screen started, and signing in there
        // loads the user's one existing favourite into main's list.
        submit(open(activity_login.class, nextStarted(signedOut)), "ali", "1234");
        waitFor(() -> favourites.getAdapter().getItemCount() == 1);
        activity_detials_video details = details("1", "شب‌های روشن");
        TextView label = view(details, R.id.TxtBtnFave_ADV);
        // Txt356 labels the add action; after the tap the label becomes Txt357, the icon becomes
        // ic_remove_w and the server records film 1.
        assertEquals(details.getString(R.string.Txt356), label.getText().toString());
        view(details, R.id.BtnAddFave_ADV).performClick();
        waitFor(() -> label.getText().toString().equals(details.getString(R.string.Txt357)));
        assertEquals("به علاقه‌مندی‌ها افزوده شد", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_remove_w, shadowOf(((ImageView) view(details, R.id.IconBtnFave_ADV)).getDrawable()).getCreatedFromResId());
        assertTrue(api.favouritesOf("ali").contains("1"));

        // Leaving the details screen makes main reload favourites, which now number two.
        details.onBackPressed();
        waitFor(() -> favourites.getAdapter().getItemCount() == 2);

        activity_detials_video again = details("1", "شب‌های روشن");
        TextView againLabel = view(again, R.id.TxtBtnFave_ADV);
        // A new details screen starts from the server's state, already in the remove state;
        // tapping reverses the label, the icon and the server's list.
        assertEquals(again.getString(R.string.Txt357), againLabel.getText().toString());
        view(again, R.id.BtnAddFave_ADV).performClick();
        waitFor(() -> againLabel.getText().toString().equals(again.getString(R.string.Txt356)));
        assertEquals(R.drawable.ic_add_w, shadowOf(((ImageView) view(again, R.id.IconBtnFave_ADV)).getDrawable()).getCreatedFromResId());
        assertTrue(!api.favouritesOf("ali").contains("1"));
    }

    @Test
    public void commentIsSentAndShownOnTopOrItsDraftGoesToSignIn() throws Exception {
        startApp();
        activity_detials_video signedOut = details("2", "جدایی");
        EditText field = view(signedOut, R.id.EditTxtComment_ActDetilsVideo);
        field.setText("خ");
        view(signedOut, R.id.BtnSendComment_ActDetilsVideo).performClick();
        // A one-character comment is refused with the Comment toast.
        assertEquals(signedOut.getString(R.string.Comment), ShadowToast.getTextOfLatestToast());
        field.setText("دیدنی بود");
        view(signedOut, R.id.BtnSendComment_ActDetilsVideo).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        Intent login = nextStarted(signedOut);
        assertEquals(activity_login.class.getName(), login.getComponent().getClassName());
        // Signed out, the draft and the film id travel in the login intent.
        assertEquals("دیدنی بود", login.getStringExtra("commentText"));
        assertEquals("2", login.getStringExtra("videoid"));

        signIn("sara", "5678");
        activity_detials_video details = details("2", "جدایی");
        RecyclerView comments = view(details, R.id.RecyclerComments_ActDetialsVideo);
        EditText input = view(details, R.id.EditTxtComment_ActDetilsVideo);
        input.setText("دیدنی بود");
        view(details, R.id.BtnSendComment_ActDetilsVideo).performClick();
        // After a send the comment list holds two items and the field is cleared; the new text
        // shows as row 0 once it is laid out.
        waitFor(() -> comments.getAdapter().getItemCount() == 2 && input.getText().length() == 0);
        waitFor(() -> comments.findViewHolderForAdapterPosition(0) != null && commentText(comments, 0).equals("دیدنی بود"));
        assertEquals("نظر شما ثبت شد", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, view(details, R.id.BtnSendComment_ActDetilsVideo).getVisibility());

        // With the server gone, a send fails with the ErrorMsg toast. The send button comes back
        // and the loading view is hidden, so the user can try again.
        api.stop();
        input.setText("دوباره دیدم");
        view(details, R.id.BtnSendComment_ActDetilsVideo).performClick();
        waitFor(() -> details.getString(R.string.ErrorMsg).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, view(details, R.id.BtnSendComment_ActDetilsVideo).getVisibility());
        assertEquals(View.GONE, view(details, R.id.RelLoadingCommect_ActDetilsVideo).getVisibility());
    }

    @Test
    public void playOpensTheLinksOnceTheDetailsArrive() throws Exception {
        startApp();
        int port = api.stop();
        activity_detials_video details = open(activity_detials_video.class, film("1", "شب‌های روشن"));
        // The details have not loaded, so play only shows a toast asking the user to try again
        // shortly.
        view(details, R.id.BtnPlay_ActDetialsVideo).performClick();
        assertEquals("در حال دریافت ... چند لحظه دیگر امتحان نمایید", ShadowToast.getTextOfLatestToast());
        api.start(port);
        // Refreshing after the restart loads the details, and then play starts the links screen.
        pullToRefresh(view(details, R.id.Swipe_ActDetils));
        waitFor(() -> view(details, R.id.BtnPlay_ActDetialsVideo).getVisibility() == View.VISIBLE);
        view(details, R.id.BtnPlay_ActDetialsVideo).performClick();
        Intent links = nextStarted(details);
        assertEquals(activity_show_links.class.getName(), links.getComponent().getClassName());
        assertEquals("1", links.getStringExtra("is_movie"));
        assertEquals("1", links.getStringExtra("videoid"));
        // Besides the extras, the test requires AppConfig.linksJson to contain the 1080 file name
        // by now.
        assertTrue(AppConfig.linksJson.contains("1-1080.mp4"));
    }

    @Test
    public void subtitlesAskToSignInThenToBuyUnlessFreeWhereATapDownloads() throws Exception {
        startApp();
        activity_detials_video signedOut = details("2", "جدایی");
        view(signedOut, R.id.RelDownloadSubTitle_ActDetiles).performClick();
        // Signed out, the subtitle button only asks the user to sign in.
        assertEquals("برای دانلود فیلم ها باید وارد حساب کاربری شوید", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        signIn("ali", "1234");
        activity_detials_video unpaid = details("2", "جدایی");
        view(unpaid, R.id.RelDownloadSubTitle_ActDetiles).performClick();
        // For film 2 the signed-in but unpaid user gets the buy popup, whose Ok opens the account
        // list.
        PopupWindow buy = latestPopup();
        assertNotNull(buy.getContentView().findViewById(R.id.PopupBuyAcc_BtnOk));
        buy.getContentView().findViewById(R.id.PopupBuyAcc_BtnOk).performClick();
        assertEquals(activity_account_list.class.getName(), nextStarted(unpaid).getComponent().getClassName());

        activity_detials_video free = details("1", "شب‌های روشن");
        view(free, R.id.RelDownloadSubTitle_ActDetiles).performClick();
        RecyclerView list = latestPopup().getContentView().findViewById(R.id.PopupPlayList_Recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        // Clears the requests of earlier downloads so that exactly one request, at index 0, comes
        // from the tap below.
        ShadowDownloadManager.reset();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        DownloadManager downloads = (DownloadManager) free.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // Tapping the second of film 1's two subtitles enqueues a download of its srt file.
        assertTrue(shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString().endsWith("/sub/1-fr.srt"));
    }
}
