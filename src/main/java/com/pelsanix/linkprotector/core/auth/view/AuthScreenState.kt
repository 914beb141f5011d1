package com.pelsanix.linkprotector.core.auth.view

/** The sign-in screen's state as the view model holds it. */
enum class AuthScreenState {
    STARTED
}
