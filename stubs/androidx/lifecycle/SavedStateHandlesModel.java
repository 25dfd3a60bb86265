/*
 * Stand-in for the per-owner saved-state handles view model that MergedLambda looks up; the
 * served androidx.lifecycle keeps its own internal. MergedLambda needs only its no-argument
 * constructor.
 */
package androidx.lifecycle;

public class SavedStateHandlesModel extends ViewModel {
}
