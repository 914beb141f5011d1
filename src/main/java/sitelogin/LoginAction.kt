package sitelogin

import app.di.DataSource

/** What SiteLoginDialog reports: the source chosen for a feature (login), or cancel. */
interface LoginAction {
    fun login(source: DataSource, feature: FeatureKey)
    fun cancel()
}
