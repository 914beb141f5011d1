package app.favorites

import androidx.fragment.app.Fragment
import kotlin.jvm.internal.Lambda

// Even kinds supply the activity's ViewModelStore, odd kinds its default CreationExtras.
class ActivityStoreLazy(
    private val fragment: Fragment,
    private val storeKind: Int
) : Lambda<Any>(0), Function0<Any> {
    override fun invoke(): Any {
        return when (storeKind) {
            0 -> fragment.requireActivity().getViewModelStore()
            1 -> fragment.requireActivity().getDefaultViewModelCreationExtras()
            2 -> fragment.requireActivity().getViewModelStore()
            3 -> fragment.requireActivity().getDefaultViewModelCreationExtras()
            4 -> fragment.requireActivity().getViewModelStore()
            5 -> fragment.requireActivity().getDefaultViewModelCreationExtras()
            6 -> fragment.requireActivity().getViewModelStore()
            7 -> fragment.requireActivity().getDefaultViewModelCreationExtras()
            8 -> fragment.requireActivity().getViewModelStore()
            9 -> fragment.requireActivity().getDefaultViewModelCreationExtras()
            10 -> fragment.requireActivity().getViewModelStore()
            11 -> fragment.requireActivity().getDefaultViewModelCreationExtras()
            12 -> fragment.requireActivity().getViewModelStore()
            13 -> fragment.requireActivity().getDefaultViewModelCreationExtras()
            14 -> fragment.requireActivity().getViewModelStore()
            15 -> fragment.requireActivity().getDefaultViewModelCreationExtras()
            16 -> fragment.requireActivity().getViewModelStore()
            17 -> fragment.requireActivity().getDefaultViewModelCreationExtras()
            18 -> fragment.requireActivity().getViewModelStore()
            19 -> fragment.requireActivity().getDefaultViewModelCreationExtras()
            20 -> fragment.requireActivity().getViewModelStore()
            else -> fragment.requireActivity().getDefaultViewModelCreationExtras()
        }
    }
}
