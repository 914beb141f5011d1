/*
 * Lazily returns the host activity's default ViewModelProvider factory; requireActivity throws
 * while the fragment is detached.
 */
package app.urlshortener.ui2

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ShortenerFactoryProvider(
    private val fragment: Fragment
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
