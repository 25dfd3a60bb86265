/*
 * Splash countdown: five seconds after start() it launches LockActivity from the splash activity.
 * The one-second ticks do nothing, and the timer does not finish the splash activity.
 */
package app.lock;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;

import com.beldezo.chatlock.lock.activity.LockActivity;
import com.beldezo.chatlock.lock.activity.SplashScreenActivity;

public final class SplashTimer extends CountDownTimer {
    public final SplashScreenActivity activity;

    public SplashTimer(SplashScreenActivity splashScreenActivity) {
        // 5000 ms total with a tick every 1000 ms; only onFinish acts.
        super(5000L, 1000L);
        this.activity = splashScreenActivity;
    }

    @Override
    public final void onFinish() {
        Context context = this.activity;
        context.startActivity(new Intent(context, LockActivity.class));
    }

    @Override
    public final void onTick(long j) {
    }
}
