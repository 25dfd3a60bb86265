/*
 * Stand-in for the androidx back-dispatcher piece that r_2.kt drives under an obfuscated name;
 * the served androidx.activity has no such class. Only the members that r_2.kt uses.
 */
package androidx.activity;

import androidx.fragment.app.C_2;

import java.util.ArrayList;

public class y_2 {
    /** The registered back callbacks, oldest first. */
    public final ArrayList<C_2> b = new ArrayList<>();
    /** The callback that the back event in progress goes to, or null when none is in progress. */
    public C_2 c;

    /** Starts a back event: it goes to the newest enabled callback. */
    public void b() {
        c = null;
        for (int i = b.size() - 1; i >= 0; i--) {
            if (b.get(i).a) {
                c = b.get(i);
                return;
            }
        }
    }
}
