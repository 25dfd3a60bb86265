package androidx.activity

import androidx.fragment.app.C_2
import androidx.lifecycle.M_2
import androidx.lifecycle.S_2
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.viewModelFactory
import kotlin.jvm.internal.Lambda

class r_2(@JvmField val a: Int, @JvmField val b: Any?) : Lambda<Any?>(0), Function0<Any?> {

    override fun invoke(): Any? {
        // a selects the behaviour. Values 0–2 run d() and return Unit. Any other value treats b as
        // S_2 and returns its M_2.
        return when (a) {
            0 -> {
                d()
                Unit
            }
            1 -> {
                d()
                Unit
            }
            2 -> {
                d()
                Unit
            }
            else -> {
                val owner = b as S_2
                val clazz = M_2::class.java
                // The fixed key makes repeated calls on the same owner return the M_2 already in
                // its store. Only the first call creates one.
                ViewModelProvider(
                    owner,
                    viewModelFactory {
                        addInitializer(clazz.kotlin) {
                            M_2()
                        }
                    }
                ).get("androidx.lifecycle.internal.SavedStateHandlesVM", clazz)
            }
        }
    }

    fun d() {
        when (a) {
            // Cases 0 and any value other than 1 both call b() on y_2.
            0 -> (b as y_2).b()
            1 -> {
                val dispatcher = b as y_2
                val lastEnabled = dispatcher.b.lastOrNull { (it as C_2).a }
                dispatcher.c = null
            }
            else -> (b as y_2).b()
        }
    }
}
