package app.di

/** A video category of the activation config; PrefsManager stores its video id under the name. */
enum class ConfigKey {
    CONF_VID_MANUAL_BROWSER_CHANGE,
    CONF_VID_RUNTIME_BROWSER_CHANGE
}
