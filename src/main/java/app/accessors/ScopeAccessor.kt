/*
 * Maps an integer selector to one of three lookups on the target: a fragment's activity, a
 * loader's context or a view model's application. The companion constants are ready-made instances
 * for selectors 0, 1 and 2.
 */
package app.accessors

import android.app.Application
import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import androidx.loader.content.Loader
import app.types.Injector

// Resolves the context-like object owned by the given target, selected by accessor
class ScopeAccessor(@JvmField val accessor: Int) : (Injector, Any?) -> Any? {

    companion object {
        @JvmField
        val FRAGMENT_ACTIVITY = ScopeAccessor(0)

        @JvmField
        val LOADER_CONTEXT = ScopeAccessor(1)

        @JvmField
        val VIEW_MODEL_APPLICATION = ScopeAccessor(2)
    }

    override operator fun invoke(scope: Injector, target: Any?): Any? {
        // Any selector other than 0 or 1 takes the view model branch, and a target of the wrong
        // type throws a ClassCastException.
        return when (accessor) {
            0 -> (target as Fragment).requireActivity()
            1 -> (target as Loader<*>).context
            else -> (target as AndroidViewModel).getApplication<Application>()
        }
    }
}
