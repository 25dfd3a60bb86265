/*
 * Shows the splash layout and starts a SplashTimer bound to this activity.
 */
package com.beldezo.chatlock.lock.activity;

import app.lock.SplashTimer;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.beldezo.chatlock.databinding.ActivitySplashScreenBinding;

@SuppressLint("CustomSplashScreen")
public final class SplashScreenActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ActivitySplashScreenBinding activitySplashScreenBinding = ActivitySplashScreenBinding.inflate(getLayoutInflater());
        setContentView(activitySplashScreenBinding.getRoot());
        // SplashTimer is given this activity and started only after setContentView, so the layout
        // is already showing while it runs.
        new SplashTimer(this).start();
    }
}
