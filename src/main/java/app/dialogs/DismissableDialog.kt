package app.dialogs

import android.content.Context
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** Base of the app's bottom sheets (LinkDialogFragment): a Material bottom-sheet dialog fragment. */
open class DismissableDialog : BottomSheetDialogFragment()

/** The bottom-sheet dialog LinkDialogFragment builds; init() makes sure its sheet behaviour exists. */
class DismissableDialogImpl(context: Context, theme: Int) : BottomSheetDialog(context, theme) {
    fun init() {
        // getBehavior() creates the sheet container and its behaviour when they are not there yet.
        behavior
    }
}
