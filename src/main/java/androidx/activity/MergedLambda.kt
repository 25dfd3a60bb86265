/*
 * A no-argument function whose kind picks one of two jobs on target. Kinds 0 to 2 drive a
 * BackDispatcher through dispatch and return Unit. Any other kind fetches the
 * SavedStateHandlesModel held in a ViewModelStoreOwner's store. Target must have the type that the
 * chosen kind expects, or the cast throws ClassCastException.
 */
package androidx.activity

import androidx.lifecycle.SavedStateHandlesModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.viewModelFactory
import kotlin.jvm.internal.Lambda

class MergedLambda(@JvmField val kind: Int, @JvmField val target: Any?) : Lambda<Any?>(0), Function0<Any?> {

    override fun invoke(): Any? {
        // kind selects the behaviour. Values 0–2 run dispatch() and return Unit. Any other value
        // treats target as a ViewModelStoreOwner and returns its SavedStateHandlesModel.
        return when (kind) {
            0 -> {
                dispatch()
                Unit
            }
            1 -> {
                dispatch()
                Unit
            }
            2 -> {
                dispatch()
                Unit
            }
            else -> {
                val owner = target as ViewModelStoreOwner
                // The fixed key makes repeated calls on the same owner return the model already in
                // its store. Only the first call creates one.
                ViewModelProvider(
                    owner,
                    viewModelFactory {
                        // The initializer runs only when the store has no model under the key. An
                        // owner backed by a different store therefore gets its own new model.
                        addInitializer(SavedStateHandlesModel::class) {
                            SavedStateHandlesModel()
                        }
                    }
                ).get("androidx.lifecycle.internal.SavedStateHandlesVM", SavedStateHandlesModel::class.java)
            }
        }
    }

    fun dispatch() {
        when (kind) {
            // Cases 0 and any value other than 1 both start a back event on the dispatcher.
            0 -> (target as BackDispatcher).startBackEvent()
            1 -> {
                val dispatcher = target as BackDispatcher
                val lastEnabled = dispatcher.callbacks.lastOrNull { it.isEnabled }
                // Ends the current back event by dropping the in-progress callback. The callbacks
                // list itself is left unchanged.
                dispatcher.inProgressCallback = null
            }
            else -> (target as BackDispatcher).startBackEvent()
        }
    }
}
