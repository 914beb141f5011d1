/*
 * Shows a full-screen dialog holding a button row. onCreateView inflates the view, then
 * onViewCreated starts ScanResultLoad on the main thread and attaches click handlers for the text
 * (kind 0) and the button (kind 1). The load job is kept so that onDestroyView can cancel it.
 */
package app.detection.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.pelsanix.linkprotector.R
import app.sync.BaseActivity
import app.sync.LinkDialogFragment
import app.binding.ButtonRowBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ScanResultFragment : LinkDialogFragment() {

    lateinit var binding: ButtonRowBinding

    private var loadJob: Job? = null

    override fun getTheme(): Int {
        return R.style.AppTheme_FullScreenDialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ButtonRowBinding.inflate(LayoutInflater.from(context), container, false)
        val activity = context as BaseActivity


        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This scope is not bound to the fragment's lifecycle, so the job is stored and cancelled
        // in onDestroyView. Without that, the load could keep running after the view is gone.
        loadJob = CoroutineScope(Dispatchers.Main).launch {
            ScanResultLoad(this@ScanResultFragment).invoke()
        }

        binding.actionText.setOnClickListener(ClickActionListener(this, 0))
        binding.actionButton.setOnClickListener(ClickActionListener(this, 1))
    }

    override fun onDestroyView() {
        loadJob?.cancel()
        loadJob = null
        super.onDestroyView()
    }
}
