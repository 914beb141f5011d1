/*
 * Edits the browser settings passed in the "BROWSER_SETTINGS" extra. Each entry gets a CheckBox,
 * and a toggle replaces that entry in the list and marks a refresh as required. finish returns the
 * list and that flag to the caller.
 */
package com.pelsanix.linkprotector.core.dalnerix.view

import android.content.Intent
import android.os.Bundle
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import app.detection.ui.ClickDispatcher
import app.sync.BaseActivity
import com.pelsanix.linkprotector.R

/**
 * The in-app browser's settings: one toggle per entry of the "BROWSER_SETTINGS" extra (label,
 * enabled, raw mode). On leaving, the list goes back with the toggled values, and
 * IS_REFRESH_REQUIRED tells whether anything changed.
 */
class DalneRixSettingsActivity : BaseActivity(false) {

    /**
     * Each entry is a label, an enabled flag and an int that passes through unchanged.
     */
    private var settings = ArrayList<Triple<String, Boolean, Int>>()
    /**
     * Stays true once any box is toggled, even if it is toggled back.
     */
    private var isRefreshRequired = false

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dalnerix_settings)
        // A missing extra, or one of another type, gives an empty list and no checkboxes.
        settings = (intent.getSerializableExtra("BROWSER_SETTINGS") as? ArrayList<Triple<String, Boolean, Int>>)
            ?: ArrayList()

        val list = findViewById<LinearLayout>(R.id.settings_list)
        settings.forEachIndexed { index, setting ->
            list.addView(CheckBox(this).apply {
                text = setting.first
                isChecked = setting.second
                setOnCheckedChangeListener { _, checked ->
                    settings[index] = settings[index].copy(second = checked)
                    isRefreshRequired = true
                }
            })
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(ClickDispatcher(this, 3))
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
            }
        })
    }

    /**
     * Overriding finish makes every exit through it, the back callback included, return the
     * result.
     */
    override fun finish() {
        // The result is set before super.finish so that the caller receives it.
        setResult(RESULT_OK, Intent().apply {
            putExtra("BROWSER_SETTINGS", settings)
            putExtra("IS_REFRESH_REQUIRED", isRefreshRequired)
        })
        super.finish()
    }
}
