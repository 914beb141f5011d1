// Stand-in for a class that exists in no library (HomeActivity calls com.android.app.activity.onCreate(this)): it does nothing.
@file:Suppress("ClassName")

package com.android.app

import android.app.Activity

object activity {
    fun onCreate(activity: Activity) {}
}
