// Stand-in for androidx.databinding:databinding-runtime (not served here): the base of the
// generated data bindings. Rebinds run at once on the main thread; LiveData fields are observed
// with the binding's lifecycle owner.
package androidx.databinding

import android.os.Handler
import android.os.Looper
import android.util.SparseIntArray
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.viewbinding.ViewBinding
import java.util.WeakHashMap

/**
 * [localFieldCount] is the number of observed fields (LiveData slots) the subclass registers
 * with updateLiveDataRegistration.
 */
abstract class ViewDataBinding protected constructor(
    @Suppress("UNUSED_PARAMETER") bindingComponent: Any?,
    root: View,
    localFieldCount: Int
) : ViewBinding {

    /** Passed as mapBindings' includes; the stand-in maps no included layouts. */
    class IncludedLayouts

    private val rootView: View = root
    private val observed = arrayOfNulls<LiveData<*>>(localFieldCount)
    private val observers = arrayOfNulls<Observer<Any?>>(localFieldCount)
    private var owner: LifecycleOwner? = null
    private var rebinding = false
    private var rebindAgain = false

    override fun getRoot(): View = rootView

    abstract fun setVariable(variableId: Int, value: Any?): Boolean

    abstract fun executeBindings()

    abstract fun hasPendingBindings(): Boolean

    abstract fun invalidateAll()

    /** Field [localFieldId] (a LiveData slot) changed; true when that needs a rebind. */
    abstract fun onFieldChange(localFieldId: Int, obj: Any?, fieldId: Int): Boolean

    /**
     * The owner the LiveData fields are observed with. While none is set, the root view's
     * ViewTreeLifecycleOwner is used; with neither, the fields are kept and observed once an
     * owner is set.
     */
    var lifecycleOwner: LifecycleOwner?
        get() = owner
        set(value) {
            if (value === owner) return
            for (i in observed.indices) stopObserving(i)
            owner = value
            for (i in observed.indices) startObserving(i)
        }

    /** Links [view] (the layout root) to this binding. */
    fun setRootTag(view: View) {
        synchronized(boundRoots) { boundRoots[view] = this }
    }

    /** Tells property-change callbacks; none can be added in this stand-in, so there is no one to tell. */
    fun notifyPropertyChanged(@Suppress("UNUSED_PARAMETER") fieldId: Int) {}

    /** Runs executeBindings now when on the main thread, else posts it there. */
    protected fun requestRebind() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            rebind()
        } else {
            Handler(Looper.getMainLooper()).post { rebind() }
        }
    }

    /** A rebind asked for while one runs (a LiveData handing its value) runs right after it. */
    private fun rebind() {
        if (rebinding) {
            rebindAgain = true
            return
        }
        rebinding = true
        try {
            do {
                rebindAgain = false
                executeBindings()
            } while (rebindAgain)
        } finally {
            rebinding = false
        }
    }

    /**
     * Observes [observable] as field [localFieldId] (null drops the field). A change calls
     * onFieldChange(localFieldId, observable, 0) and rebinds when that returns true. False when
     * the field already held [observable].
     */
    protected fun updateLiveDataRegistration(localFieldId: Int, observable: LiveData<*>?): Boolean {
        if (observed[localFieldId] === observable) return false
        stopObserving(localFieldId)
        observed[localFieldId] = observable
        observers[localFieldId] = null
        if (observable != null) {
            observers[localFieldId] = Observer<Any?> {
                if (observed[localFieldId] === observable && onFieldChange(localFieldId, observable, 0)) {
                    requestRebind()
                }
            }
            startObserving(localFieldId)
        }
        return true
    }

    @Suppress("UNCHECKED_CAST")
    private fun startObserving(localFieldId: Int) {
        val liveData = observed[localFieldId] as LiveData<Any?>? ?: return
        val observer = observers[localFieldId] ?: return
        val lifecycleOwner = owner ?: rootView.findViewTreeLifecycleOwner() ?: return
        liveData.removeObserver(observer)
        liveData.observe(lifecycleOwner, observer)
    }

    @Suppress("UNCHECKED_CAST")
    private fun stopObserving(localFieldId: Int) {
        val liveData = observed[localFieldId] as LiveData<Any?>? ?: return
        val observer = observers[localFieldId] ?: return
        liveData.removeObserver(observer)
    }

    companion object {
        private val boundRoots = WeakHashMap<View, ViewDataBinding>()

        /** A null Boolean counts as false. */
        @JvmStatic
        fun safeUnbox(boxed: Boolean?): Boolean = boxed ?: false

        /**
         * Walks the view tree under [root] and returns its views by binding index: the root,
         * tagged "layout/..._0", at 0; views tagged "binding_N" at N; other views at the index
         * [viewsWithIds] gives their id. [includes] is not read (no included layouts here).
         */
        @JvmStatic
        fun mapBindings(
            bindingComponent: DataBindingComponent?,
            root: View,
            numBindings: Int,
            @Suppress("UNUSED_PARAMETER") includes: IncludedLayouts?,
            viewsWithIds: SparseIntArray?
        ): Array<Any?> {
            val bindings = arrayOfNulls<Any>(numBindings)
            mapView(root, true, bindings, viewsWithIds)
            return bindings
        }

        private fun mapView(view: View, isRoot: Boolean, bindings: Array<Any?>, viewsWithIds: SparseIntArray?) {
            val tag = view.tag as? String
            var index = -1
            if (tag != null && isRoot && tag.startsWith("layout")) {
                index = 0
            } else if (tag != null && tag.startsWith("binding_")) {
                index = tag.substring("binding_".length).toIntOrNull() ?: -1
            }
            if (index < 0 && viewsWithIds != null && view.id != View.NO_ID) {
                index = viewsWithIds.get(view.id, -1)
            }
            if (index in bindings.indices && bindings[index] == null) {
                bindings[index] = view
            }
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    mapView(view.getChildAt(i), false, bindings, viewsWithIds)
                }
            }
        }
    }
}
