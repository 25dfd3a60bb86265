/*
 * Shows a full-screen lock layout and records which caller opened it, read from the "fromService"
 * intent extra. It then checks the Android key store for the "fp_pin_lock_screen_key_store" alias
 * and publishes either that boolean or a KeyStoreFailure error to a LiveData, which a
 * LockResultHandler observes. openTargetApp later routes by the recorded caller: it opens
 * MainActivity, hands off to WhatsApp, or sends the task to the back. onStop also hands off to
 * WhatsApp when the caller is "Chat", and the redirected flag limits that to once per instance.
 */
package com.beldezo.chatlock.lock.activity;

import app.lock.ActivityHolder;
import app.lock.FunctionObserver;
import app.lock.LockResultHandler;

import binding.ViewBindingHolder;

import callbacks.ResultCallback;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;

import com.beldezo.chatlock.R;

import kotlin.text.StringsKt;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import keystore.KeyStoreFailure;
import tasks.TaskResult;

import kotlin.jvm.internal.Intrinsics;

public final class LockActivity extends AppCompatActivity {
    public ViewBindingHolder binding;
    /**
     * Stays empty until onCreate sets it. Before then, openTargetApp takes its last branch and
     * onStop does not redirect.
     */
    public String source = "";

    public final ActivityHolder tapHandler = new ActivityHolder(this);
    public final ActivityHolder backHandler = new ActivityHolder(this);

    /**
     * Registered as a field initializer so registration happens before the activity reaches
     * STARTED, which the Activity Result API requires.
     */
    public final ActivityResultLauncher<Intent> launcher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ResultCallback(1)
    );

    public SharedPreferences sharedPreferences;

    public SharedPreferences.Editor prefsEditor;

    /**
     * Set on the first redirect in onStop, so a later onStop on the same instance does not launch
     * WhatsApp a second time.
     */
    public boolean redirected;

    /**
     * Matches "null" case-sensitively and "Whatsapp" ignoring case. For example, a source of
     * "whatsapp" takes the second branch, while "Chat" or "" falls through to moveTaskToBack.
     */
    public static final void openTargetApp(LockActivity activity) {
        System.out.println("from=====" + activity.source);
        if (Intrinsics.areEqual(activity.source, "null")) {
            activity.startActivity(new Intent(activity, MainActivity.class));
            activity.finish();
        } else if (StringsKt.equals(activity.source, "Whatsapp", true)) {
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.whatsapp");
            // getLaunchIntentForPackage returns null when the package is not installed, so this
            // throws rather than launching.
            Intrinsics.checkNotNull(intent);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.launcher.launch(intent);
            activity.finish();
        } else {
            activity.moveTaskToBack(true);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_lock, null, false);
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        // The cast assumes the root of activity_lock is a FrameLayout.
        FrameLayout layout = (FrameLayout) view;
        this.binding = new ViewBindingHolder(layout, 16, layout);
        // Must run before setContentView, because window features cannot be requested once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ViewBindingHolder bindingHolder = this.binding;
        if (bindingHolder == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        setContentView(bindingHolder.root);
        // Uses the same preference file name resource as SettingsFragment, so both screens read
        // and write one file.
        SharedPreferences sharedPreferences = getSharedPreferences(getResources().getString(R.string.sharefPrefName), MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getSharedPreferences(...)");
        this.sharedPreferences = sharedPreferences;
        SharedPreferences.Editor editorEdit = sharedPreferences.edit();
        Intrinsics.checkNotNullExpressionValue(editorEdit, "edit(...)");
        this.prefsEditor = editorEdit;
        System.out.println("from=====" + source);
        // A missing extra becomes the literal "null", which sends openTargetApp down its
        // MainActivity branch.
        if (getIntent() != null) {
            String string = getIntent().getStringExtra("fromService");
            if (string == null) {
                string = "null";
            }
            source = string;
            System.out.println("from=====" + source);
        }
        // The value is set synchronously before observe is called. LiveData still delivers the
        // latest value once this activity becomes active.
        MutableLiveData<TaskResult> liveData = new MutableLiveData<>();
        // Reports whether the fingerprint key is already present in the Android key store.
        try {
            KeyStore keyStore;
            try {
                keyStore = KeyStore.getInstance("AndroidKeyStore");
                // AndroidKeyStore must be loaded before containsAlias can be queried.
                keyStore.load(null);
            } catch (KeyStoreException | NoSuchAlgorithmException | CertificateException | IOException e) {
                e.printStackTrace();
                // Each step wraps its failure with its own code and rethrows, so the outer catch
                // publishes every failure the same way.
                throw new KeyStoreFailure("Can not load keystore:" + e.getMessage(), 100101);
            }
            boolean containsAlias;
            try {
                containsAlias = keyStore.containsAlias("fp_pin_lock_screen_key_store");
            } catch (KeyStoreException e) {
                e.printStackTrace();
                throw new KeyStoreFailure(e.getMessage(), 100102);
            }
            liveData.setValue(new TaskResult(Boolean.valueOf(containsAlias)));
        } catch (KeyStoreFailure failure) {
            // Either path sets the LiveData exactly once, as a boolean result or as an error
            // result.
            liveData.setValue(new TaskResult(failure.getError()));
        }
        LockResultHandler resultHandler = new LockResultHandler(0, this);
        liveData.observe(this, new FunctionObserver(resultHandler));
    }

    @Override
    public final void onStop() {
        try {
            // The comparison ignores case. Only the first stop of this instance redirects.
            if (StringsKt.equals(source, "Chat", true) && !this.redirected) {
                this.redirected = true;
                Intent intent = getPackageManager().getLaunchIntentForPackage("com.whatsapp");
                Intrinsics.checkNotNull(intent);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                launcher.launch(intent);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }
}
