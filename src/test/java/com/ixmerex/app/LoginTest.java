package com.ixmerex.app;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixmerex.app.Acts.activity_account_list;
import com.ixmerex.app.Acts.activity_detials_video;
import com.ixmerex.app.Acts.activity_login;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import helpers.AppConfig;

public class LoginTest extends AppTestBase {

    @Test
    public void signInChecksItsFieldsAndPasswordThenReturnsToTheFilmWithTheDraft() throws Exception {
        startApp();
        Intent fromDetails = new Intent().putExtra("refrens", "ActDetialsVideo").putExtra("videoid", "2")
                .putExtra("title", "جدایی").putExtra("poster", "").putExtra("what", "movie").putExtra("commentText", "دیدنی بود");
        activity_login login = open(activity_login.class, fromDetails);
        submit(login, "ali", "");
        assertEquals(login.getString(R.string.LoginEmpty), ShadowToast.getTextOfLatestToast());

        submit(login, "ali", "0000");
        waitFor(() -> "نام کاربری یا رمز عبور اشتباه است".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", AppConfig.userName);

        submit(login, "ali", "1234");
        waitFor(login::isFinishing);
        assertEquals("ali", AppConfig.userName);
        assertEquals("علی رضایی", AppConfig.nameUser);
        assertEquals("T", AppConfig.loginStatus);
        assertEquals("F", AppConfig.subscriptionStatus);
        Intent back = nextStarted(login);
        assertEquals(activity_detials_video.class.getName(), back.getComponent().getClassName());
        activity_detials_video details = open(activity_detials_video.class, back);
        assertEquals("دیدنی بود", ((EditText) view(details, R.id.EditTxtComment_ActDetilsVideo)).getText().toString());
    }

    @Test
    public void accountListOpensAndLeavesTheAccountUnpaid() throws Exception {
        signIn("ali", "1234");
        activity_account_list shop = open(activity_account_list.class, new Intent());
        ViewGroup screen = (ViewGroup) ((ViewGroup) shop.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(shop.getString(R.string.BillingUnavailable), ((TextView) screen.getChildAt(1)).getText().toString());
        DetailsTest.details("1", "شب‌های روشن");
        assertEquals("F", AppConfig.subscriptionStatus);
    }
}
