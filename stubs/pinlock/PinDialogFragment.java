/*
 * Stand-in for the PIN-pad library's fragment. It builds its views in code: a title, a message
 * line, one dot per code digit, the digit keys, a delete key and, when enabled and a fingerprint
 * is enrolled, a fingerprint key. A full code either creates the PIN (encoded with the key store
 * key) or is checked against the saved one; the listener hears of each outcome.
 */
package pinlock;

import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import keystore.KeyStoreFailure;
import keystore.KeyStoreHolder;
import pinconfig.PinDialogConfig;

/**
 * The host must set config before the view is built, because onCreateView reads it for the dot
 * count, keypad visibility and fingerprint key, and must set listener before a code is completed
 * or a fingerprint succeeds, because those call it. Key presses go into a StringBuilder that is
 * cleared as soon as its length reaches passcodeLength, before submit runs, so a wrong PIN or an
 * encoding failure leaves the dots empty and shows errorMessage or the failure text. applyConfig
 * called before onCreateView only stores the config; onCreateView calls it again to set the title.
 * Each fingerprint press cancels the previous CancellationSignal and makes a new one, which onStop
 * cancels.
 */
public class PinDialogFragment extends Fragment {

    /** What the host hears from the pad. */
    public interface Listener {
        /** A new PIN was entered; encodedPin is it encoded with the key store key. */
        void onPinCreated(String encodedPin);

        /** The saved PIN or an enrolled fingerprint was given. */
        void onUnlocked();
    }

    public Listener listener;
    public PinDialogConfig config;
    /** The encoded PIN to check against, when one is set. */
    public String savedPasscode;
    /** Handed in by the host; this stand-in calls nothing through them. */
    public Object backHandler;
    public Object tapHandler;

    private final StringBuilder code = new StringBuilder();
    private TextView titleView;
    private TextView messageView;
    private LinearLayout dots;
    private CancellationSignal fingerprintSignal;

    public void applyConfig(PinDialogConfig config) {
        this.config = config;
        if (titleView != null) {
            titleView.setText(config.title);
            titleView.setVisibility(config.showTitle ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.rgb(27, 94, 32));
        titleView = text(root, 22);
        messageView = text(root, 16);
        messageView.setTextColor(Color.rgb(255, 224, 130));
        dots = new LinearLayout(requireContext());
        dots.setGravity(Gravity.CENTER);
        root.addView(dots);
        for (int i = 0; i < config.passcodeLength; i++) {
            text(dots, 28);
        }
        showDots();
        LinearLayout keypad = new LinearLayout(requireContext());
        keypad.setOrientation(LinearLayout.VERTICAL);
        keypad.setVisibility(config.showKeypad ? View.VISIBLE : View.GONE);
        root.addView(keypad);
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", null, "0", "Delete"};
        LinearLayout row = null;
        for (int i = 0; i < keys.length; i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(requireContext());
                row.setGravity(Gravity.CENTER);
                keypad.addView(row);
            }
            String key = keys[i];
            if (key == null) {
                key = fingerprintReady() ? "Fingerprint" : " ";
            }
            Button button = new Button(requireContext());
            button.setText(key);
            button.setMinWidth(200);
            button.setVisibility(key.equals(" ") ? View.INVISIBLE : View.VISIBLE);
            final String pressed = key;
            button.setOnClickListener(v -> press(pressed));
            row.addView(button);
        }
        applyConfig(config);
        return root;
    }

    @Override
    public void onStop() {
        if (fingerprintSignal != null) {
            fingerprintSignal.cancel();
            fingerprintSignal = null;
        }
        super.onStop();
    }

    private TextView text(LinearLayout parent, int size) {
        TextView view = new TextView(requireContext());
        view.setTextColor(Color.WHITE);
        view.setTextSize(size);
        view.setGravity(Gravity.CENTER);
        view.setPadding(8, 8, 8, 8);
        parent.addView(view);
        return view;
    }

    private void showDots() {
        for (int i = 0; i < dots.getChildCount(); i++) {
            ((TextView) dots.getChildAt(i)).setText(i < code.length() ? "\u25CF" : "\u25CB");
        }
    }

    private FingerprintManager fingerprintManager() {
        return requireContext().getApplicationContext().getSystemService(FingerprintManager.class);
    }

    private boolean fingerprintReady() {
        FingerprintManager manager = config.fingerprintEnabled && config.isPinSet ? fingerprintManager() : null;
        return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }

    private void press(String key) {
        switch (key) {
            case "Delete":
                if (code.length() > 0) {
                    code.setLength(code.length() - 1);
                }
                showDots();
                return;
            case "Fingerprint":
                listenForFingerprint();
                return;
            default:
                code.append(key);
                showDots();
                if (code.length() == config.passcodeLength) {
                    String pin = code.toString();
                    code.setLength(0);
                    submit(pin);
                }
        }
    }

    private void submit(String pin) {
        KeyStoreHolder.Helper helper = KeyStoreHolder.INSTANCE.helper;
        if (!config.isPinSet) {
            try {
                listener.onPinCreated(helper.encode(pin));
            } catch (KeyStoreFailure failure) {
                messageView.setText(failure.getMessage());
                showDots();
            }
        } else if (helper.check(pin, savedPasscode)) {
            listener.onUnlocked();
        } else {
            messageView.setText(config.errorMessage);
            showDots();
        }
    }

    private void listenForFingerprint() {
        if (fingerprintSignal != null) {
            fingerprintSignal.cancel();
        }
        fingerprintSignal = new CancellationSignal();
        messageView.setText("Touch the fingerprint sensor");
        fingerprintManager().authenticate(null, fingerprintSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                fingerprintSignal = null;
                listener.onUnlocked();
            }

            @Override
            public void onAuthenticationFailed() {
                messageView.setText(config.errorMessage);
            }
        }, null);
    }
}
