/*
 * Allows pull-to-refresh only while the view is scrolled to the very top, so a downward swipe
 * anywhere else just scrolls.
 */
package dalnerix.listeners

import app.binding.FormBinding

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

internal class ScrollRefreshListener(
    private val binding: FormBinding
) : View.OnScrollChangeListener {

    override fun onScrollChange(
        view: View,
        scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int
    ) {
        (binding.swipeRefresh as SwipeRefreshLayout).isEnabled = scrollY == 0
    }
}
