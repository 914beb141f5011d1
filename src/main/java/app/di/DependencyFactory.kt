/*
 * Serves as one Function1 whose behaviour is fixed at construction by an integer id, so one class
 * can stand in for many lambdas. Each invoke call picks its branch through a when on id. Id 0
 * treats the argument as text, ids 1 to 8 and unknown ids return Unit, and ids 9 to 28 treat the
 * argument as a Kodein binding scope. In those scope branches each constructor argument is
 * resolved from the container by the parameter type Kotlin infers, so the container must already
 * hold a binding for every such type.
 */
package app.di

import app.auth.AuthViewModelFactory
import app.browser.BrowserRepository
import app.favorites2.FavoritesViewModelFactory
import app.feedback.FeedbackViewModelFactory
import app.history.HistoryViewModelFactory
import app.links.LinkRepository
import app.network.ApiClient
import app.notification.NotificationService
import app.permission.PermissionCheckViewModelFactory
import app.remote.ViewModelFactory
import app.report.ReportRepository
import app.repository.ContactUsRepository
import app.safelink.SafeLinkService
import app.shortener.viewmodel.ShortenerViewModelFactory
import app.sitemanager.data.SiteManagerViewModelFactory
import app.sync.SyncRepository
import app.urlshortener.viewmodel.UrlShortenerViewModelFactory
import app.viewmodel.CallerViewModelFactory
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

/**
 * Several small callbacks in one class; [id] picks the one that runs:
 * a first-letter capitaliser, no-op listeners and the Kodein provider and singleton bindings.
 */
class DependencyFactory(val id: Int) : Function1<Any?, Any?> {

    /**
     * The expected argument type depends on id, and an argument of the wrong type fails with
     * ClassCastException at the cast rather than returning null.
     */
    override fun invoke(arg: Any?): Any? {
        // For id 0, "hello" becomes "Hello", and an empty string comes back empty because
        // replaceFirstChar leaves it unchanged.
        return when (id) {
            // Upper-cases the first character of the string
            0 -> (arg as String).replaceFirstChar { it.uppercase() }
            // These ids ignore their argument and act as do-nothing listeners. Ids outside 0 to 28
            // fall to the else branch and also return Unit.
            1, 2, 3, 4, 5, 6, 7, 8 -> Unit
            9 -> {
                // Every scope branch repeats this cast because each one receives the binding
                // context that Kodein passes to a provider or singleton lambda.
                val scope = arg as NoArgBindingDI<*>
                // Each instance() call is resolved from the type of the constructor parameter it
                // fills, so the calls line up with the constructor's parameter order.
                UrlShortenerViewModelFactory(scope.instance(), scope.instance())
            }
            10 -> {
                val scope = arg as NoArgBindingDI<*>
                SiteManagerViewModelFactory(scope.instance(), scope.instance())
            }
            11 -> {
                val scope = arg as NoArgBindingDI<*>
                CallerViewModelFactory(scope.instance())
            }
            12 -> {
                val scope = arg as NoArgBindingDI<*>
                AuthViewModelFactory(scope.instance(), scope.instance())
            }
            13 -> {
                val scope = arg as NoArgBindingDI<*>
                FavoritesViewModelFactory(scope.instance(), scope.instance())
            }
            14 -> {
                val scope = arg as NoArgBindingDI<*>
                ShortenerViewModelFactory(scope.instance())
            }
            15 -> {
                val scope = arg as NoArgBindingDI<*>
                FeedbackViewModelFactory(scope.instance())
            }
            16 -> {
                val scope = arg as NoArgBindingDI<*>
                BrowserRepository(scope.instance())
            }
            17 -> {
                val scope = arg as NoArgBindingDI<*>
                // Unlike the other branches, this one builds nothing and returns whatever the
                // container has bound for the type Any.
                scope.instance<Any>()
            }
            18 -> {
                val scope = arg as NoArgBindingDI<*>
                ViewModelFactory(scope.instance())
            }
            // Singleton
            19 -> {
                val scope = arg as NoArgBindingDI<*>
                // Whether PrefsManager is created only once is decided by the Kodein singleton
                // binding that registers this lambda, not by this code.
                PrefsManager(scope.instance())
            }
            20 -> {
                val scope = arg as NoArgBindingDI<*>
                SafeLinkService(scope.instance(), scope.instance())
            }
            21 -> {
                val scope = arg as NoArgBindingDI<*>
                HistoryViewModelFactory(scope.instance(), scope.instance())
            }
            22 -> {
                val scope = arg as NoArgBindingDI<*>
                NotificationService(scope.instance())
            }
            23 -> {
                val scope = arg as NoArgBindingDI<*>
                ContactUsRepository(scope.instance(), scope.instance())
            }
            24 -> {
                val scope = arg as NoArgBindingDI<*>
                PermissionCheckViewModelFactory(scope.instance(), scope.instance())
            }
            // Singleton
            25 -> {
                val scope = arg as NoArgBindingDI<*>
                // The explicit type argument requests the PrefsManager binding, the same type that
                // id 19 constructs, instead of relying on inference.
                ApiClient(scope.instance<PrefsManager>())
            }
            26 -> {
                val scope = arg as NoArgBindingDI<*>
                LinkRepository(scope.instance(), scope.instance())
            }
            27 -> {
                val scope = arg as NoArgBindingDI<*>
                SyncRepository(scope.instance(), scope.instance())
            }
            28 -> {
                val scope = arg as NoArgBindingDI<*>
                ReportRepository(scope.instance(), scope.instance())
            }
            else -> Unit
        }
    }
}
