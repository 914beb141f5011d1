package app.settings

/**
 * The theme chosen in settings; PrefsManager keeps its name under PREF_THEME. SYSTEM_DEFAULT
 * follows the system's dark-theme setting.
 */
enum class ThemeMode {
    SYSTEM_DEFAULT,
    DARK,
    LIGHT
}
