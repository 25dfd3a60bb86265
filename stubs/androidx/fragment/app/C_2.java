/*
 * Stand-in for the back callback that r_2.kt reads under an obfuscated name; the served
 * androidx.fragment has no such class. Only the member that r_2.kt uses.
 */
package androidx.fragment.app;

public class C_2 {
    /** Whether this callback takes back events. */
    public boolean a;
}
