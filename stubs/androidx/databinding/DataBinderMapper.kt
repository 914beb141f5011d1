// Stand-in for androidx.databinding:databinding-runtime (not served here): the base of the
// generated mappers from layout ids to bindings.
package androidx.databinding

import android.view.View

abstract class DataBinderMapper {
    /** The binding for a layout inflated as [view], or null when this mapper does not know [layoutId]. */
    abstract fun getDataBinder(bindingComponent: DataBindingComponent?, view: View, layoutId: Int): ViewDataBinding?

    /** The binding for a layout whose root is a merge of [views], or null. */
    abstract fun getDataBinder(bindingComponent: DataBindingComponent?, views: Array<View>, layoutId: Int): ViewDataBinding?

    /** The layout id for a root tag such as "layout/activity_home_0", or 0. */
    abstract fun getLayoutId(tag: String?): Int

    /** The name of a BR id, or null. */
    abstract fun convertBrIdToString(localId: Int): String?

    /** Mappers of the libraries this one's module depends on. */
    open fun collectDependencies(): List<DataBinderMapper> = emptyList()
}
