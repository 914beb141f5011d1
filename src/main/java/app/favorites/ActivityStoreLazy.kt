/*
 * Lazily produces one of two objects owned by the fragment's host activity, its ViewModelStore or
 * its default CreationExtras, chosen by the integer fixed at construction. Nothing is read until
 * invoke runs, and requireActivity() throws IllegalStateException if the fragment has no activity
 * at that moment.
 */
package app.favorites

import androidx.fragment.app.Fragment
import kotlin.jvm.internal.Lambda

// Even kinds supply the activity's ViewModelStore, odd kinds its default CreationExtras.
class ActivityStoreLazy(
    private val fragment: Fragment,
    private val storeKind: Int
) : Lambda<Any>(0), Function0<Any> {
    /**
     * The result is typed Any, so callers cast the whole producer and must pair each kind with the
     * type they expect.
     */
    override fun invoke(): Any {
        // Only kinds 0 through 20 follow the even/odd split; any other value, such as 22 or -2,
        // reaches else and returns CreationExtras.
        return when (storeKind) {
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            2 -> fragment.requireActivity().viewModelStore
            3 -> fragment.requireActivity().defaultViewModelCreationExtras
            4 -> fragment.requireActivity().viewModelStore
            5 -> fragment.requireActivity().defaultViewModelCreationExtras
            6 -> fragment.requireActivity().viewModelStore
            7 -> fragment.requireActivity().defaultViewModelCreationExtras
            8 -> fragment.requireActivity().viewModelStore
            9 -> fragment.requireActivity().defaultViewModelCreationExtras
            10 -> fragment.requireActivity().viewModelStore
            11 -> fragment.requireActivity().defaultViewModelCreationExtras
            12 -> fragment.requireActivity().viewModelStore
            13 -> fragment.requireActivity().defaultViewModelCreationExtras
            14 -> fragment.requireActivity().viewModelStore
            15 -> fragment.requireActivity().defaultViewModelCreationExtras
            16 -> fragment.requireActivity().viewModelStore
            17 -> fragment.requireActivity().defaultViewModelCreationExtras
            18 -> fragment.requireActivity().viewModelStore
            19 -> fragment.requireActivity().defaultViewModelCreationExtras
            20 -> fragment.requireActivity().viewModelStore
            else -> fragment.requireActivity().defaultViewModelCreationExtras
        }
    }
}
