/*
 * Shows a static screen from the activity_default_browser_method_selector layout; it sets the
 * content view and adds no behaviour of its own.
 */
package com.pelsanix.linkprotector.activities.ask_permissions

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.pelsanix.linkprotector.R

class DefaultBrowserMethodSelector : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_default_browser_method_selector)
    }
}
