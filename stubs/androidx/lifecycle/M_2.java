/*
 * Stand-in for the per-owner view model that r_2.kt looks up under an obfuscated name; the served
 * androidx.lifecycle has no such class. r_2.kt needs only its no-argument constructor.
 */
package androidx.lifecycle;

public class M_2 extends ViewModel {
}
