/*
 * Pairs a dialog's content view with that Dialog, as EasyDialog returns them.
 */
package com.pelsanix.linkprotector.models.local.easyDialog

import android.app.Dialog
import android.view.View

class DynamicDialog(var view:View,var dialog:Dialog)
