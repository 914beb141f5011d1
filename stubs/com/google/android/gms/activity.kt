// Stand-in for a class that exists in no library (HomeActivity imports com.google.android.gms.activity and calls activity.onCreate(this)): it does nothing.
@file:Suppress("ClassName")

package com.google.android.gms

import android.app.Activity

object activity {
    fun onCreate(activity: Activity) {}
}
