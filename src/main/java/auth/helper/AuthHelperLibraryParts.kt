// Library internals that R8 merged into AuthHelper (Firebase Auth's reCAPTCHA verification flow and
// Firebase Messaging's notification-delegation set-up), moved here unchanged. Nothing in the app calls
// them; this file stays out of the build (tools/out-of-build.txt).
package auth.helper

import app.data.SplitCompatManager
import app.dispatch2.DispatchWrapper
import app.messaging.DelegationTask
import app.messaging.TaggedHolder
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.google.android.gms.internal.firebase_auth_api.zzafn
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.android.recaptcha.RecaptchaAction
import com.google.firebase.auth.FirebaseAuth
import common.Preconditions2

/**
 * Subclasses supply createTask, which verifyWithRecaptcha falls back to; the companion's
 * delegation set-up needs no instance.
 */
abstract class AuthHelperLibraryParts {

    fun verifyWithRecaptcha(auth: FirebaseAuth, email: String?, action: RecaptchaAction): Task<Any?> {
        // One DispatchWrapper, targeting this instance, is shared by whichever of the two chains
        // runs.
        val dispatcher = DispatchWrapper(3)
        dispatcher.target = this
        val client = auth.f()
        // A null client or null config makes the safe-call comparison false, sending the call to
        // the createTask branch instead.
        if (client != null && (client.config as zzafn?)?.zzb("EMAIL_PASSWORD_PROVIDER") == true) {
            val tokenTask = client.requestToken(email, false, action)
            val verifyContinuation = SplitCompatManager(email, client, action, dispatcher)
            // The token task passes through the dispatcher first, then SplitCompatManager, which
            // holds the email, client, action and dispatcher.
            val continueWithTask = tokenTask.continueWithTask(dispatcher)
            val continueWithTask2 = continueWithTask.continueWithTask(verifyContinuation)
            return continueWithTask2
        }
        // In this branch createTask(null) starts the chain, and TaggedHolder carries the email,
        // action, auth and dispatcher into its continuation.
        val createTask = createTask(null)
        val holder = TaggedHolder(1)
        holder.secondary = action
        holder.tertiary = auth
        holder.primary = email
        holder.quaternary = dispatcher
        val continueWithTask3 = createTask.continueWithTask(holder)
        return continueWithTask3

    }

    /**
     * Called here only with a null email; its task is the start of the chain that TaggedHolder
     * continues.
     */
    abstract fun createTask(email: String?): Task<Any?>

    companion object {
        @JvmStatic
        fun initNotificationDelegation(context: Context) {
            // A stored true for proxy_notification_initialized returns at once; this method only
            // reads that flag and never writes it.
            val sharedPreferences = Preconditions2.getPreferences(context)
            if (sharedPreferences.getBoolean(
                    "proxy_notification_initialized",
                    false
                )
            ) {
                return
            }

            // Determine whether notification delegation is enabled in metadata. Note that if an
            // exception occurs, we fail-safe and default to enabled.
            var notificationDelegationIsEnabled = true
            try {
                val manifestMetadataBundle =
                    context
                        .applicationContext
                        .packageManager
                        ?.getApplicationInfo(
                            context.applicationContext.packageName,
                            PackageManager.GET_META_DATA
                        )
                        ?.metaData
                // Only an explicit metadata entry can turn delegation off; a missing bundle, a
                // missing key or an unknown package name leaves it true.
                if (manifestMetadataBundle?.containsKey("firebase_messaging_notification_delegation_enabled") == true) {
                    notificationDelegationIsEnabled =
                        manifestMetadataBundle.getBoolean(
                            "firebase_messaging_notification_delegation_enabled"
                        )
                }
            } catch (e: PackageManager.NameNotFoundException) {
            }
            // From Android Q on, DelegationTask runs synchronously on the calling thread; the Task
            // values of both branches are discarded, so callers get nothing to wait on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val taskCompletionSource = TaskCompletionSource<Void?>()
                val delegationTask =
                    DelegationTask(context, notificationDelegationIsEnabled, taskCompletionSource)
                delegationTask.run()
                taskCompletionSource.task
            } else {
                // Build.VERSION.SDK < Build.VERSION_CODES.Q; no action
                Tasks.forResult(null)
            }

        }

    }
}
