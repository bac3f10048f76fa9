/*
 * Forwards straight to the login screen: on creation it starts LoginActivity and finishes itself.
 */
package com.android.gift.ui.login;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public class WelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
        startActivity(intent);
        // Finishing here removes this activity, so Back from the login screen doesn't return to
        // it.
        finish();
    }
}
