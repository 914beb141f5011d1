package app.di2

import android.util.SparseArray
import com.pelsanix.linkprotector.R

/** The data-binding variable names by id (the app's DataBinderMapperImpl.convertBrIdToString). */
object BrIdLookup {
    @JvmField
    val sKeys = SparseArray<String>(2).apply {
        put(0, "_all")
        put(1, "viewModel")
    }
}

/** The layouts with generated data bindings, by their root tag (DataBinderMapperImpl.getLayoutId). */
object LayoutIdLookup {
    @JvmField
    val sKeys = HashMap<String, Int>(2).apply {
        put("layout/activity_home_0", R.layout.activity_home)
        put("layout/layout_quota_manager_0", R.layout.layout_quota_manager)
    }
}
