package app.di

/**
 * Where a feature keeps its data. PrefsManager stores the name per feature; NOT_SET until the
 * user chooses.
 */
enum class DataSource {
    LOCAL,
    REMOTE,
    NOT_SET
}
