/*
 * Click listener that handles navigation by type; only types other than 0 and 1 act.
 */
package app.sync

import android.view.View
import androidx.navigation.findNavController

class NavigationClickListener(val type: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (type) {
            0 -> {
            }

            1 -> {
            }

            else -> {
                // Pops the back stack of the navigation controller found from the clicked view. A
                // null view throws here.
                view!!.findNavController().popBackStack()
            }
        }
    }
}
