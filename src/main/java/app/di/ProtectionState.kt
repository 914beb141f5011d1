package app.di

/** Link protection for one browser, stored in the preferences under the browser's package name. */
enum class ProtectionState {
    ENABLED,
    DISABLED,
    NONE
}
