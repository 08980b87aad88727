/*
 * Tests the activity_my_comments screen, which extras set to show either one film's comments
 * (action select_comment with a videoid) or the signed-in user's own (my-comments). Each test
 * starts the app first, then opens the screen with such an intent and waits for the stub server's
 * replies. The tests cover paging and empty pages, spoilers revealed by a tap, refresh, help and
 * back; the sign-in gate on one's own comments; and sending, which rejects short text, sends
 * signed-out users to login, and puts the new comment first.
 */
package com.ixmerex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixmerex.app.Acts.activity_login;
import com.ixmerex.app.Acts.activity_my_comments;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CommentsTest extends AppTestBase {

    /**
     * The screen reads these three extras: the toolbar title, the action choosing what to load,
     * and the film id.
     */
    static Intent filmComments(String id) {
        return new Intent().putExtra("title", "نظرات").putExtra("action", "select_comment").putExtra("videoid", id);
    }

    /**
     * findViewHolderForAdapterPosition returns null for rows that are not laid out, so callers
     * wait for the holder before reading it.
     */
    static String name(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.TxtName_ItemComment)).getText().toString();
    }

    @Test
    public void filmCommentsLoadPageByPageHideSpoilersUntilTappedRefreshStartsOverHelpAndBack() throws Exception {
        startApp();
        activity_my_comments screen = open(activity_my_comments.class, filmComments("1"));
        RecyclerView list = view(screen, R.id.Recycler_ActMyCom);
        // The first page holds five comments.
        waitFor(() -> rows(list) == 5);
        assertEquals("نظرات", ((TextView) view(screen, R.id.TxtTitleToolbar_ActMyCom)).getText().toString());
        // Reaching the last row asks for the next page, which adds one comment, for six rows.
        list.scrollToPosition(4);
        waitFor(() -> rows(list) == 6);
        // page 3 is empty; past it, a load-more's loading row goes again
        for (int past = 0; past < 2; past++) {
            // Returning to the top first makes the jump to row 5 a scroll again, so the end of the
            // list is reached anew each round.
            list.scrollToPosition(0);
            waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
            list.scrollToPosition(5);
            // During the load the item count is 7: six comments plus the loading row. It drops
            // back to 6 when the empty page arrives.
            waitFor(() -> list.getAdapter().getItemCount() == 7);
            waitFor(() -> list.getAdapter().getItemCount() == 6);
        }
        list.scrollToPosition(0);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("سارا احمدی", name(list, 0));
        assertEquals("موسیقی متن را دوست داشتم", DetailsTest.commentText(list, 2));
        // Row 3 is a spoiler, so it shows the SpoilerHidden placeholder instead of its text until
        // the row is tapped.
        assertEquals(screen.getString(R.string.SpoilerHidden), DetailsTest.commentText(list, 3));
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals("پایان فیلم غافلگیرکننده بود", DetailsTest.commentText(list, 3));

        pullToRefresh(view(screen, R.id.Swipe_ActMyCom));
        // The refresh listener empties the list before it returns, before any reply has come.
        assertEquals(0, rows(list));
        waitFor(() -> rows(list) >= 5);

        view(screen, R.id.RelHelp_ActCom).performClick();
        assertEquals(screen.getString(R.string.MsgCommentHelp), ShadowToast.getTextOfLatestToast());
        view(screen, R.id.RelBack_ActMyCom).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void myCommentsNeedSignInAndCarryTheFilmTitles() throws Exception {
        startApp();
        Intent mine = new Intent().putExtra("title", "نظرات من").putExtra("action", "my-comments");
        activity_my_comments signedOut = open(activity_my_comments.class, mine);
        // Signed out, the screen shows a toast instead of loading, and the spinner must not be
        // left running.
        waitFor(() -> "برای دیدن نظرات خود وارد حساب کاربری شوید".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(((SwipeRefreshLayout) view(signedOut, R.id.Swipe_ActMyCom)).isRefreshing());

        // signIn opens a fresh main and login screen; the signed-out screen stays tracked and is
        // closed at teardown.
        signIn("ali", "1234");
        activity_my_comments screen = open(activity_my_comments.class, mine);
        RecyclerView list = view(screen, R.id.Recycler_ActMyCom);
        // The signed-in user has four comments, and in this list the name field of each row
        // carries the film's title.
        waitFor(() -> rows(list) == 4 && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("جدایی", name(list, 0));
        assertEquals("شب‌های روشن", name(list, 3));
    }

    @Test
    public void commentIsSentAndShownOnTopOnlyWhenSignedInAndLongEnough() throws Exception {
        startApp();
        activity_my_comments signedOut = open(activity_my_comments.class, filmComments("2"));
        EditText field = view(signedOut, R.id.EditTxt_ActCom);
        // A one-character comment is refused with the Comment toast before sign-in is even
        // checked.
        field.setText("خ");
        view(signedOut, R.id.RelSend_ActCom).performClick();
        assertEquals(signedOut.getString(R.string.Comment), ShadowToast.getTextOfLatestToast());
        field.setText("دیدنی بود");
        view(signedOut, R.id.RelSend_ActCom).performClick();
        // Text long enough while signed out leads to the SendComLogin dialog, and its positive
        // button starts the login screen.
        assertEquals(signedOut.getString(R.string.SendComLogin), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity_login.class.getName(), nextStarted(signedOut).getComponent().getClassName());

        signIn("sara", "5678");
        activity_my_comments screen = open(activity_my_comments.class, filmComments("2"));
        RecyclerView list = view(screen, R.id.Recycler_ActMyCom);
        // Film 2 has one comment at first.
        waitFor(() -> rows(list) == 1);
        EditText input = view(screen, R.id.EditTxt_ActCom);
        input.setText("دیدنی بود");
        view(screen, R.id.RelSend_ActCom).performClick();
        // A successful send adds the comment as row 0, under the sender's name, and clears the
        // field; the test also waits for row 0 to be laid out before reading it.
        waitFor(() -> rows(list) == 2 && input.getText().length() == 0 && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("سارا احمدی", name(list, 0));
        assertEquals("نظر شما ثبت شد", ShadowToast.getTextOfLatestToast());
    }
}
