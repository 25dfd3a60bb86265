/*
 * Shows the picker layout. Tapping the WhatsApp entry asks for confirmation, and OK launches
 * WhatsApp's launcher activity after setting MainActivity.sDialogShown, then closes the picker. If
 * WhatsApp has no launch intent, a toast is shown, the flag is left alone and the picker stays
 * open.
 */
package com.beldezo.chatlock.lock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.beldezo.chatlock.R;

import app.lock.DismissClickListener;

/**
 * Picks the app whose chats to lock; WhatsApp is the one choice. Confirming the hint turns add mode
 * on, so the service stores the next chat that opens, and opens WhatsApp.
 */
public final class ChoseAppActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_app);
        findViewById(R.id.tvWhatsapp).setOnClickListener(view -> new AlertDialog.Builder(this)
                .setMessage(R.string.add_hint)
                .setPositiveButton(R.string.ok, (dialog, which) -> openWhatsapp())
                .setNegativeButton(R.string.cancel, new DismissClickListener(0))
                .show());
    }

    private void openWhatsapp() {
        // The package manager returns null when the package is absent or has no launcher activity.
        Intent intent = getPackageManager().getLaunchIntentForPackage("com.whatsapp");
        if (intent == null) {
            Toast.makeText(this, "WhatsApp is not installed", Toast.LENGTH_SHORT).show();
            return;
        }
        // Set only after the launch intent is known to exist, so a failed lookup never leaves the
        // flag raised.
        MainActivity.sDialogShown = true;
        startActivity(intent);
        // Finishing takes the picker off the back stack after the launch.
        finish();
    }
}
