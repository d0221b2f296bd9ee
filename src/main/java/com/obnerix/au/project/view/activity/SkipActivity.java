/*
 * Guest entry screen whose three buttons all route through onClick. Sign-in and register open
 * their screens on top of this one. Continue stores guest mode in two preference files and then
 * replaces the task's screens with MainActivity.
 */
package com.obnerix.au.project.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.obnerix.au.project.R;

/**
 * First screen of a guest (from Splash and after logout): sign in, register, or continue as guest.
 */
public class SkipActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.skip_activity);
        // All three buttons share this activity as their listener, and onClick tells them apart by
        // view id.
        findViewById(R.id.skip_signin).setOnClickListener(this);
        findViewById(R.id.skip_register).setOnClickListener(this);
        findViewById(R.id.skip_continue).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.skip_signin:
                // No finish() here, so Back from login or registration returns to this screen.
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.skip_register:
                startActivity(new Intent(this, Registration.class));
                break;
            case R.id.skip_continue:
                // Same as Registration's continue link: guest mode, and Splash skips this screen next time.
                SharedPreferences sharedPreferences = getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
                sharedPreferences.edit().putString("Login", "False").apply();
                getApplicationContext().getSharedPreferences("MyPrefSKIP", MODE_PRIVATE).edit().putBoolean("skipstuff", true).apply();
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("fromskips", true);
                // These flags and the finish() below leave this screen off the back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
        }
    }
}
