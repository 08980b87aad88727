/*
 * Only inflates its layout. The screen registers no listeners and sends no requests, so whatever
 * the layout shows is all it does.
 */
package com.ixmerex.app.Acts;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixmerex.app.R;

/**
 * Stand-in for the subscription shop. Buying runs through a billing service, which is not rebuilt
 * here: this screen only says so, sells nothing and never marks the account paid.
 */
public class activity_account_list extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_list);
    }
}
