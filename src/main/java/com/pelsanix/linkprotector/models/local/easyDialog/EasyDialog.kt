/*
 * Builds app dialogs on one Dialog created with each instance. Every call inflates a fresh layout
 * into it, replaces view, sets the size and cancelability, and returns the Dialog with handles to
 * its views, leaving it unshown for the caller to display. Both methods share that Dialog, so a
 * second call on the same EasyDialog replaces the first content.
 */
package com.pelsanix.linkprotector.models.local.easyDialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.pelsanix.linkprotector.R
import utils.UiUtils

class EasyDialog(var context: Context) {
    lateinit var view: View
    var dialog: Dialog = Dialog(context)

    /**
     * The layout must contain an ImageView with id iv_close, and that icon dismisses the dialog
     * even when dismissable is false, which governs only back press and outside taps.
     */
    fun showDynamicDialog(resource: Int, dismissable: Boolean = true): DynamicDialog {
        dialog.window!!.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )
        view = LayoutInflater.from(context).inflate(resource, null)
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dialog.dismiss()
        }
        dialog.setContentView(view)
        dialog.window!!.setLayout(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        dialog.setCancelable(dismissable)
        return DynamicDialog(view, dialog)
    }

    fun showTvalDialog(
        title: String,
        desc: String,
        iid: Int = 0,
        yes: String = context.resources.getString(R.string.yes),
        no: String = context.getString(R.string.no)
    ): TVal {
        UiUtils.applyDialogStyle(dialog)
        view = LayoutInflater.from(context).inflate(R.layout.dialog_tval, null)
        val btnPositive = view.findViewById<Button>(R.id.btn_yes)
        val btnNegative = view.findViewById<Button>(R.id.btn_no)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val tvDesc = view.findViewById<TextView>(R.id.tv_desc)
        val iconLogo = view.findViewById<ImageView>(R.id.iv_logo)

        dialog.window!!.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )

        btnPositive.text = yes
        btnNegative.text = no
        tvTitle.text = title

        // An iid of 0 means no icon, so the logo keeps whatever visibility the layout gives it.
        if (iid != 0) {
            iconLogo.setImageResource(iid)
            iconLogo.visibility = View.VISIBLE
        }

        tvDesc.text = desc
        // Back press cannot close this dialog, and the buttons get no listeners here, so the
        // caller wires them to dismiss it.
        dialog.setCancelable(false)
        dialog.setContentView(view)

        return TVal(btnPositive, btnNegative, dialog)

    }
}
