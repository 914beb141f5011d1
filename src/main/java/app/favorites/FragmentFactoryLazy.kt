/*
 * Supplies the host activity's default ViewModelProvider.Factory when invoked; requireActivity()
 * throws if the fragment is detached then.
 */
package app.favorites

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import kotlin.jvm.internal.Lambda

class FragmentFactoryLazy(
    private val context: Fragment
) : Lambda<ViewModelProvider.Factory>(0), Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return context.requireActivity().defaultViewModelProviderFactory
    }
}
