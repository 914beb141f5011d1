/*
 * Routes clicks from many screens through one View.OnClickListener. The integer actionId picks a
 * branch of a when block, and each branch casts owner and payload to the types it expects before
 * acting. The branches cover in-app updates, favorites and trusted-site forms, browser choice,
 * notification actions, purchases, URL shortening, email OTP requests, quick-scan overlays and the
 * feedback form. Several form branches share one order: an optional setup-incomplete gate that
 * shows an animated dialog and returns, then field validation, then disabling the submit button
 * and launching a view-model coroutine on Dispatchers.IO. Any actionId outside 0 to 22 reaches the
 * feedback branch, so each id must be paired with matching owner and payload types, or the casts
 * throw at click time.
 */
package app.ui.clicks

import app.update.UpdateHelper

import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.model.AppUpdateType

import app.detection.ui.ActionThunk
import app.detection.ui.UpdateHelperCallbacks

import app.favorites.DeleteConfirmListener
import app.favorites.DismissListener
import app.favorites.FavoritesAdapter
import app.favorites.FavoritesFragment

import app.favorites.handlers.CreateFavoriteAction
import app.favorites.handlers.FavoritesResetAction
import app.favorites.handlers.ValueProvider

import app.favorites2.InsertFavorite

import app.notifications.NotificationHelper

import app.di.PrefsManager
import app.di.ProtectionState
import app.di.QuotaKey

import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsLogger

import app.url.UrlMatcher
import app.url.UrlNormalizer

import app.util.ViewUtils
import dates.DateFormatUtils

import app.browser.AppListAdapter
import app.browser.BrowserChooserDialog
import app.browser.NotificationsAdapter

import app.home.callbacks.HomeAction

import app.ui.purchase.PurchaseHandler

import app.tags.CategoryAdapter

import app.ui.screens.LottieScreenFragment

import ui.language.LanguageAdapter

import app.colors.ColorAdapter

import app.ui.adapter.ScanResultAdapter

import app.ui.sheet.UrlActionSheet

import app.billing.SubscriptionDetailFragment

import sitemanager.ui.InfoBottomSheet
import sitemanager.ui.SiteManagerAction
import sitemanager.ui.SiteManagerFragment

import app.sitemanager.data.insertSiteIfAbsent

import app.data.tables.FavoritesTable
import app.data.tables.SiteManagerTable
import app.data.tables.TagsTable

import app.binding.AdCardBinding
import app.binding.AdScreenBinding
import app.binding.BrowserBinding
import app.binding.InputFormBinding
import app.binding.MainContentBinding
import app.binding.PanelBinding
import app.binding.TemplateBinding
import app.binding.FormBinding

import app.quickscan.overlay.QuickScanOverlay

import app.urlshortener.ui.UrlShortenerFunction0
import app.urlshortener.ui2.ShortenerDialogFragment
import app.shortener.viewmodel.ShrinkUrlLambda

import app.auth2.SendOtpCoroutine

import app.feedback.SendFeedbackCoroutine

import app.auth.AuthFlags

import auth.helper.AuthHelper

import androidx.lifecycle.viewModelScope

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.view.View
import android.widget.EditText
import android.widget.ScrollView
import android.widget.Spinner

import androidx.appcompat.widget.AppCompatButton
import androidx.navigation.NavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI

import com.android.billingclient.api.SkuDetails
import com.pelsanix.linkprotector.R
import app.sync.BaseActivity
import com.pelsanix.linkprotector.core.account.model.payload.subscription_history.SubscriptionHistoryItem
import com.pelsanix.linkprotector.core.account.view.TransactionHistoryActivity
import com.pelsanix.linkprotector.core.auth.model.payload.otp.request.SendOtpRequest
import com.pelsanix.linkprotector.core.auth.view.AuthActivity
import com.pelsanix.linkprotector.core.auth.view.fragments.AuthGetEmailFragment
import com.pelsanix.linkprotector.core.contactus.model.payload.FeedbackRequest
import com.pelsanix.linkprotector.core.contactus.view.ContactUsActivity
import com.pelsanix.linkprotector.core.detection.payload.quickscan.response.QuickScanUrlResponse
import com.pelsanix.linkprotector.core.favorites.view.CreateFavoriteActivity
import com.pelsanix.linkprotector.core.favorites.view.FavoritesActivity
import com.pelsanix.linkprotector.core.home.model.data.models.UserNotification
import com.pelsanix.linkprotector.core.home.view.HomeActivity
import com.pelsanix.linkprotector.core.premiumpurchase.view.PremiumPurchaseActivity
import com.pelsanix.linkprotector.core.sitemanager.view.SiteManagerActivity
import com.pelsanix.linkprotector.core.urlshortener.model.payload.request.ShrinkRequest
import com.pelsanix.linkprotector.core.urlshortener.view.UrlShortenerActivity
import com.pelsanix.linkprotector.utils.systemhelpers.AppObject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import java.net.URL
import java.util.Objects

/**
 * Shared click listener; [actionId] selects the handler, [owner] and [payload] are its captured values.
 */
class ActionClickListener(
    val actionId: Int,
    val owner: Any,
    val payload: Any
) : View.OnClickListener {

    /**
     * The clicked view argument is never read. The outcome depends only on the three constructor
     * values, so one instance always performs the same action with the same captured objects.
     */
    override fun onClick(view: View?) {
        // Each numbered branch does its own casts. A mismatch between actionId and the captured
        // objects fails with a ClassCastException only when the user taps, not when the listener
        // is built.
        when (actionId) {
            // In-app update button
            0 -> {
                // Here payload carries the update manager, host activity, install-state listener
                // and callbacks, while owner is the AppUpdateInfo that was already fetched. The
                // analytics event is logged before any availability check, so it is recorded even
                // when no update flow starts.
                val ctx = payload as UpdateHelper
                AnalyticsLogger.log(AnalyticsEvent.IN_APP_UPDATE)
                val info = owner as AppUpdateInfo
                // Availability code 2 starts the flexible flow only if that update type is
                // allowed. Its outcome returns through the activity's result handling under
                // REQUEST_CODE_FORCE_UPDATE.
                val updateAvailable = info.updateAvailability() == 2
                if (updateAvailable && info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    ctx.appUpdateManager.startUpdateFlowForResult(info, AppUpdateType.FLEXIBLE, ctx.activity, BaseActivity.REQUEST_CODE_FORCE_UPDATE)
                } else if (info.updateAvailability() == 3) {
                    // With availability code 3, the install-state listener is registered so
                    // progress can be observed. installUpdate on the callbacks runs only when the
                    // flexible type is not allowed. Any other code does nothing beyond the
                    // analytics log.
                    ctx.appUpdateManager.registerListener(ctx.installStateListener)
                    if (!info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                        (ctx.callbacks as UpdateHelperCallbacks).installUpdate()
                    }
                }
            }
            1 -> {
                // Opens the favorite's detail sheet. The sheet is stored on the activity so the
                // activity can reach it later, and FavoritesResetAction runs when the sheet is
                // dismissed.
                val item = payload as Pair<*, *>
                val bottomSheet = FavoritesFragment(item)
                val adapterReference = owner as FavoritesAdapter
                val activity = adapterReference.activity
                activity.favoriteDialog = bottomSheet
                bottomSheet.onDismissCallback = FavoritesResetAction(activity, 0)
                bottomSheet.show(activity.supportFragmentManager, "")
            }
            2 -> {
                val binding = payload as AdCardBinding
                val owner = this.owner as FavoritesFragment
                // Throws if the fragment is no longer attached to a context.
                val ctx = owner.attachedContext!!
                val builder = AlertDialog.Builder(ctx)
                val hostname = URL((owner.favItem.first as FavoritesTable).link).host
                val msg = ctx.getString(R.string.delete_fav_msg, hostname)
                // Only the positive button deletes, through DeleteConfirmListener, which gets the
                // binding and fragment. The negative button only dismisses.
                builder
                    .setMessage(msg)
                    .setPositiveButton(ctx.getString(R.string.delete), DeleteConfirmListener(binding, owner))
                    .setNegativeButton(ctx.getString(R.string.cancel), DismissListener(0))
                    .show()
            }
            3 -> {
                val binding = payload as FormBinding
                val owner = this.owner as CreateFavoriteActivity

                val setupFeatureAction = ValueProvider(0)

                // Setup gate. When setup is incomplete and the favorite quota is exactly 0, the
                // animated dialog is shown and nothing is saved. If setup is incomplete but some
                // quota remains, the save continues.
                if (!owner.isSetupComplete()) {
                    val prefs = owner.prefs
                    if (prefs.getQuota(QuotaKey.FAVORITE_QUOTA) == 0) {
                        
                        val title = owner.getString(R.string.setup_incomplete)
                        val subtitle = owner.getString(R.string.extra_care_msg)
                        val message = owner.getString(R.string.setup_how_to)
                        val iconRes = R.raw.robot_say_hello
                        owner.showAnimatedDialog(iconRes, title, subtitle, message, CreateFavoriteAction(owner, 0), true, setupFeatureAction)
                        return
                    }
                }
                
                // Validation
                val titleEditText = binding.firstInput as EditText
                // Both fields are cleared before checking, so errors from an earlier attempt
                // disappear. Both are then checked before returning, so both errors can show at
                // once.
                ViewUtils.clearError(titleEditText, owner.getBaseContext())
                val urlEditText = binding.secondInput as EditText
                ViewUtils.clearError(urlEditText, owner.getBaseContext())
                val title = ViewUtils.textOf(titleEditText)
                val normalized = UrlMatcher().match(ViewUtils.textOf(urlEditText))
                var isValid = true
                // Titles shorter than 3 characters fail. For example, "ab" fails and "abc" passes.
                if (title.length < 3) {
                    ViewUtils.showError(titleEditText, owner.getBaseContext())
                    isValid = false
                }
                if (!normalized.valid) {
                    ViewUtils.showError(urlEditText, owner.getBaseContext())
                    isValid = false
                }
                if (!isValid) return
                
                val favBtn = binding.button as AppCompatButton
                // The button is disabled and made unclickable before the insert starts, so
                // repeated taps cannot queue a second insert. Nothing in this branch turns it back
                // on.
                favBtn.setEnabled(false)
                favBtn.setClickable(false)
                
                // A fresh random id is used only for a new favorite. When owner.helper holds an
                // existing row, that row is edited in place and replaces the new table, keeping
                // its original id.
                val id = NotificationHelper.newRandomId(owner)
                val tagId = owner.tagsAdapter.selectedTagId
                val url = normalized.url
                var table = FavoritesTable(id, title, url, tagId)
                
                val item = owner.helper
                if (item != null) {
                    item.link = url
                    item.name = title
                    item.tagId = owner.tagsAdapter.selectedTagId
                    // Editing stamps lastModified with the current time and sets isModified. The
                    // fresh FavoritesTable built above is then discarded.
                    item.lastModified = System.currentTimeMillis()
                    item.isModified = true
                    table = item
                }
                
                val viewModel = owner.viewModel
                // The insert runs on the IO dispatcher in the view model's scope. The analytics
                // events below are logged right away, without waiting for the insert to finish.
                viewModel.viewModelScope.launch(Dispatchers.IO) { InsertFavorite(viewModel, table) }
                // TAG_USE is logged only when the chosen tag id is not "uncategorized". FAV_CREATE
                // is logged for every successful validation.
                if (table.tagId != "uncategorized") {
                    AnalyticsLogger.log(AnalyticsEvent.TAG_USE)
                }
                AnalyticsLogger.log(AnalyticsEvent.FAV_CREATE)
            }
            4 -> {
                val binding = payload as FormBinding
                val owner = this.owner as FavoritesActivity

                val actionThunk = ActionThunk(binding, 2)

                val setupFeatureAction = ValueProvider(2)

                // Same setup gate as the create form, but the quota comes from messageLiveData. A
                // null value passes the gate, and only an exact 0 blocks it with the dialog.
                if (!owner.isSetupComplete()) {
                    val prefs = owner.viewModel.messageLiveData.value
                    if (prefs != null && prefs == 0) {
                        
                        val title = owner.getString(R.string.setup_incomplete)
                        val subtitle = owner.getString(R.string.extra_care_msg)
                        val message = owner.getString(R.string.setup_how_to)
                        val iconRes = R.raw.robot_say_hello
                        owner.showAnimatedDialog(iconRes, title, subtitle, message, actionThunk, true, setupFeatureAction)
                        return
                    }
                }
                
                // When the gate passes, this opens the create-favorite screen with the CREATE_URL
                // extra set.
                val intent = Intent(owner, CreateFavoriteActivity::class.java)
                intent.putExtra("CREATE_URL", "")
                owner.startActivity(intent)
            }
            5 -> {
                val selectedApp = payload as AppObject
                val adapterReference = owner as AppListAdapter
                // Only in compact mode is the choice saved. The package name key is set to
                // "ENABLED", and PREF_DEFAULT_BROWSER is set to the package. The browser-changed
                // listener is notified in both modes.
                if (adapterReference.isCompact) {
                    val prefsManager = PrefsManager(adapterReference.context)
                    val packageName = selectedApp.appPackageName
                    val editor = prefsManager.getEditor()
                    val protectionState = ProtectionState.ENABLED
                    prefsManager.getEditor().putString(packageName, "ENABLED").apply()
                    editor.putString("PREF_DEFAULT_BROWSER", packageName)
                    editor.apply()
                }
                adapterReference.browserChangeListener.onBrowserChanged(selectedApp)
            }
            6 -> {
                val theme = payload as BrowserBinding
                val adapter = owner as BrowserChooserDialog

                val addressBarState = adapter.selectedMode
                // Branches on the ordinal of the dialog's selected mode. Only ordinals 0 and 1 are
                // handled, and any other ordinal throws NoWhenBranchMatchedException.
                when (addressBarState.ordinal) {
                    0 -> {
                        try {
                            // If the manual change throws, a toast is shown when the dialog is
                            // still attached. The browser button is then clicked in code to fall
                            // back to its own handler. BR_CHANGE_MANUAL is logged whether or not
                            // the call succeeded.
                            adapter.manualBrowserChange.invoke()
                        } catch (e: Exception) {
                            val context = adapter.attachedContext
                            if (context != null) {
                                val message = adapter.getString(R.string.automatic_change_not_supported)
                                NotificationHelper.showToast(context, message)
                            }
                            theme.browserButton.callOnClick()
                        }
                        AnalyticsLogger.log(AnalyticsEvent.BR_CHANGE_MANUAL)
                    }
                    1 -> {
                        // Opens a web page in whatever app handles VIEW intents. BR_CHANGE_RUNTIME
                        // is logged only when startActivity does not throw. A failure shows a
                        // toast instead.
                        try {
                            val intent = Intent("android.intent.action.VIEW", Uri.parse("https://appvendor.example/changebrowser"))
                            intent.addFlags(268435456)
                            adapter.startActivity(intent)
                            AnalyticsLogger.log(AnalyticsEvent.BR_CHANGE_RUNTIME)
                        } catch (e2: Exception) {
                            val ctx = adapter.attachedContext
                            if (ctx != null) {
                                val messageString = adapter.getString(R.string.open_a_link_in_browser)
                                NotificationHelper.showToast(ctx, messageString)
                            }
                        }
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
            }
            7 -> {
                val notification = owner as UserNotification
                val adapter = payload as NotificationsAdapter

                // Dispatches on the ordinal of the notification's action. Ordinals 0, 1, 3, 4 and
                // 5 are handled, and any other ordinal does nothing.
                when (notification.action.ordinal) {
                    0 -> {
                        AnalyticsLogger.log(AnalyticsEvent.NOTIF_CHANGE_BROWSER)
                        // The adapter's tracker target must be a HomeActivity. The new chooser is
                        // stored on it, and HomeAction 12 and 13 are passed as the dialog's two
                        // callbacks.
                        val dispatchWrapper = adapter.tracker
                        val browserChooserDialog = BrowserChooserDialog()
                        val target = dispatchWrapper.target as HomeActivity
                        target.onBoardingChooseBrowserDialog = browserChooserDialog
                        browserChooserDialog.showDialog(
                            target.supportFragmentManager,
                            HomeAction(target, 12),
                            HomeAction(target, 13)
                        )
                    }
                    1 -> {
                        AnalyticsLogger.log(AnalyticsEvent.NOTIF_BUY_PREMIUM)
                        val activity = adapter.activity
                        activity.startActivity(Intent(activity, PremiumPurchaseActivity::class.java))
                    }
                    3 -> {
                        AnalyticsLogger.log(AnalyticsEvent.NOTIF_ACCESS_BSHEET)
                        val infoBottomSheet = InfoBottomSheet()
                        // The cast lets the ValueProvider be assigned as a no-argument callback
                        // for the info sheet.
                        @Suppress("UNCHECKED_CAST")
                        infoBottomSheet.callback = ValueProvider(12) as () -> Any
                        infoBottomSheet.show(adapter.fragmentManager, "")
                    }
                    4 -> {
                        AnalyticsLogger.log(AnalyticsEvent.NOTIF_UPDATE_APP)
                        val activity = adapter.activity
                        try {
                            // Tries the store app's market URI for this package first. If no
                            // activity handles that scheme, ActivityNotFoundException leads to the
                            // web store page for the same package id.
                            activity.startActivity(Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + activity.getPackageName())))
                        } catch (e: ActivityNotFoundException) {
                            activity.startActivity(Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())))
                        }
                    }
                    5 -> {
                        (adapter.activity as BaseActivity).openUrl(notification.url)
                    }
                }
            }
            8 -> {
                val skuDetails = payload as SkuDetails
                val handler = owner as PurchaseHandler
                val owner = handler.activity
                // A signed-in user goes straight to the payment callback with the chosen
                // SkuDetails. Otherwise AuthActivity is started through the activity's result
                // launcher, with the SKU id attached as SKU_ID.
                if (owner.isLoggedIn()) {
                    AnalyticsLogger.log(AnalyticsEvent.START_PAYMENT_FLOW)
                    handler.onPurchase.invoke(skuDetails)
                } else {
                    val resultLauncher = owner.resultLauncher
                    val intent = Intent(owner, AuthActivity::class.java)
                    val authFlag = AuthFlags.enabled
                    intent.putExtra("SKU_ID", skuDetails.sku)
                    resultLauncher.launch(intent)
                }
            }
            9 -> {
                val binding = owner as MainContentBinding
                val owner = payload as HomeActivity

                // Only an empty field is rejected. Whitespace such as "  " has length 2 and is
                // passed on to checkSiteSafety.
                if (binding.searchInput.text.toString().length == 0) {
                    val string = owner.getString(R.string.enter_a_url_first)
                    NotificationHelper.showToast(owner, string)
                } else {
                    owner.checkSiteSafety()
                }
            }
            10 -> {
                val tag = payload as TagsTable
                val adapter = owner as CategoryAdapter

                // beginDelayedTransition records the container's current layout, so it must run
                // before the selection changes. The rebind then animates over 300 ms.
                val transition = AutoTransition()
                transition.setDuration(300L)
                TransitionManager.beginDelayedTransition(adapter.container, transition)
                val newSelectedId = tag.tagId
                adapter.selectedTagId = newSelectedId
                // The new tag id is stored on the adapter and also reported through onTagSelected.
                // notifyDataSetChanged then redraws every chip so the old selection loses its
                // highlight.
                adapter.onTagSelected.invoke(newSelectedId)
                adapter.notifyDataSetChanged()
            }
            11 -> {
                val binding = payload as PanelBinding
                val owner = this.owner as LottieScreenFragment
                // The purchase screen is started with the panel's ScrollView context. The fragment
                // is dismissed right after, so the dialog does not stay behind the new screen.
                val context = (binding.root as ScrollView).getContext()
                owner.startActivity(Intent(context, PremiumPurchaseActivity::class.java))
                owner.dismiss()
            }
            12 -> {
                val configuration = payload as AppBarConfiguration
                val owner = this.owner as NavController
                // Navigates up using the captured NavController and AppBarConfiguration. The
                // Boolean result is not used.
                NavigationUI.navigateUp(owner, configuration)
            }
            13 -> {
                val language = payload as String
                val adapter = owner as LanguageAdapter
                // Stores the picked language code and redraws every row, so only the new choice
                // shows as current.
                adapter.currentLang = language
                adapter.notifyDataSetChanged()
            }
            14 -> {
                val item = payload as SubscriptionHistoryItem
                val fragment = owner as SubscriptionDetailFragment
                AnalyticsLogger.log(AnalyticsEvent.TR_HISTORY)
                val context = fragment.requireContext()
                val intent = Intent(context, TransactionHistoryActivity::class.java)
                // The subscription item's token is passed as the TOKEN extra for the transaction
                // history screen.
                intent.putExtra("TOKEN", item.token)
                fragment.startActivity(intent)
            }
            15 -> {
                val binding = payload as InputFormBinding
                val fragment = owner as SiteManagerFragment

                Objects.toString(fragment.viewModel.detailLiveData.value)
                val activity = fragment.attachedContext as SiteManagerActivity

                val setupFeatureAction = ValueProvider(12)

                // Setup gate for adding a trusted site. It blocks only when setup is incomplete
                // and the detail value is exactly 0. SiteManagerAction(activity, 2) is passed to
                // the dialog.
                if (!activity.isSetupComplete()) {
                    val setupLiveData = fragment.viewModel.detailLiveData.value as Int?
                    if (setupLiveData != null && setupLiveData == 0) {
                        val title = fragment.getString(R.string.setup_incomplete)
                        val message2 = fragment.getString(R.string.extra_care_msg)
                        val message1 = fragment.getString(R.string.setup_how_to)
                        activity.showAnimatedDialog(R.raw.robot_say_hello, title, message2, message1, SiteManagerAction(activity, 2), true, setupFeatureAction)
                        return
                    }
                }

                val inputEditText = binding.input
                ViewUtils.clearError(inputEditText, fragment.attachedContext!!)
                val rawInput = ViewUtils.textOf(inputEditText)
                // Input shorter than 3 characters shows the field error and stops before URL
                // matching.
                if (rawInput.length < 3) {
                    ViewUtils.showError(inputEditText, fragment.attachedContext!!)
                    return
                }

                // Unmatched input gets a toast, when the fragment is attached, plus the field
                // error.
                val matchResult = UrlMatcher().match(ViewUtils.textOf(inputEditText))
                if (!matchResult.valid) {
                    val context = fragment.attachedContext
                    if (context != null) {
                        val errorMessage = fragment.getString(R.string.enter_a_url_first)
                        NotificationHelper.showToast(context, errorMessage)
                    }
                    ViewUtils.showError(inputEditText, fragment.attachedContext!!)
                    return
                }

                val domain = matchResult.domain

                // Kotlin's nullable String.equals returns false for a null domain. The check is an
                // exact match ignoring case, so a different letter case is rejected but a
                // subdomain prefix is not.
                if (domain.equals("google.com", ignoreCase = true)) {
                    val context = fragment.attachedContext
                    if (context != null) {
                        val checkMessage = fragment.getString(R.string.cannot_add_google)
                        NotificationHelper.showToast(context, checkMessage)
                    }
                    return
                }

                // The domain is submitted only when the matcher produced one. The button is
                // disabled and the insert is launched either way.
                if (domain != null) {
                    fragment.viewModel.submitDomains(arrayListOf(domain), true)
                }
                val view = binding.button
                view.setEnabled(false)
                view.setClickable(false)

                val shadowedDimensions = fragment.viewModel
                val newRandomId = NotificationHelper.newRandomId(fragment.attachedContext!!)
                val normalizedUrl = matchResult.url
                // The row gets a new random id and the matcher's normalized URL, with the boolean
                // flag set to true. insertSiteIfAbsent runs on the IO dispatcher.
                val trustedSite = SiteManagerTable(newRandomId, normalizedUrl, true)
                shadowedDimensions.viewModelScope.launch(Dispatchers.IO) { shadowedDimensions.insertSiteIfAbsent(trustedSite) }
                AnalyticsLogger.log(AnalyticsEvent.SM_CREATE_SITE)
            }
            16 -> {
                val irAppDialog = payload as String
                val adapter = owner as ColorAdapter
                // Stores the chosen color string and redraws all rows to move the highlight.
                adapter.selectedColor = irAppDialog
                adapter.notifyDataSetChanged()
            }
            17 -> {
                val binding = payload as AdScreenBinding
                val activity = owner as UrlShortenerActivity

                val base64Helper = activity.urlShrinker

                val userPrefs = binding.urlInput as EditText
                // The shrinker's match result supplies both a url and a valid flag. The field is
                // rewritten with the matched url before validity is checked.
                val shrinkResult = base64Helper.match(userPrefs.getText().toString())
                userPrefs.setText(shrinkResult.url)

                // The result is posted before the checks below. Even an invalid result, or one
                // made while a dialog is already showing, replaces activationResult.
                activity.viewModel.activationResult.postValue(shrinkResult)

                val cryptoHelper = activity.tracker
                // If a shortener dialog is already showing, this returns so a second one is not
                // stacked.
                if (cryptoHelper != null && cryptoHelper.isVisible) return
                if (!shrinkResult.valid) {
                    val errorMessage = activity.getString(R.string.enter_a_url_first)
                    NotificationHelper.showToast(activity, errorMessage)
                    return
                }

                // The new dialog is stored in tracker so the visibility check above can find it.
                // Its dismiss callback runs UrlShortenerFunction0(activity, 1). The input is
                // cleared after the dialog is shown.
                val shortener = ShortenerDialogFragment()
                activity.tracker = shortener
                shortener.onDismissCallback = { UrlShortenerFunction0(activity, 1)() }
                shortener.show(activity.getSupportFragmentManager(), "")
                userPrefs.setText("")
            }
            18 -> {
                val icon = payload as ShortenerDialogFragment
                val binding = owner as TemplateBinding

                val faqAction = binding.title as EditText

                // The optional custom code must be empty or at least 4 characters long. For
                // example, "abc" stops here and "abcd" continues. The branch also stops when the
                // view model has no activationResult or errorMessage value.
                if (faqAction.getText().toString().length > 0 && faqAction.getText().toString().length < 4 ||
                    icon.getViewModel().activationResult.value == null ||
                    icon.getViewModel().errorMessage.value == null) return

                val result = icon.getViewModel().activationResult.value
                if (result == null) return

                // Nothing happens for an invalid result. A valid one shows a loading dialog, shows
                // an ad when setup is incomplete and an adLoader exists, then sends the request.
                if (result.valid) {
                    val urlActivationHandler = icon.attachedContext as UrlShortenerActivity
                    urlActivationHandler.showLoadingDialog()
                    
                    if (!urlActivationHandler.isSetupComplete()) {
                        val adLoader = urlActivationHandler.adLoader
                        if (adLoader != null) {
                            adLoader.show(urlActivationHandler)
                        }
                    }

                    val shortenerRepository = icon.getViewModel()
                    val shortCode = faqAction.getText().toString()
                    val urlValue = icon.getViewModel().activationResult.value
                    val alias = icon.getViewModel().errorMessage.value
                    // The request is built from the custom code, the matched url and the view
                    // model's errorMessage value. Null values are replaced with empty strings
                    // before ShrinkUrlLambda is launched on IO.
                    val payload = ShrinkRequest(shortCode, urlValue?.url ?: "", alias ?: "")
                    shortenerRepository.viewModelScope.launch(Dispatchers.IO, block = ShrinkUrlLambda(shortenerRepository, payload, null))
                }
            }
            19 -> {
                val fragment = payload as AuthGetEmailFragment
                val binding = owner as InputFormBinding

                val emailField = binding.input
                ViewUtils.clearError(emailField, fragment.attachedContext!!)
                val email = emailField.getText().toString()
                
                // Valid email: the address is kept in the view model's pendingUrl, a loading
                // dialog is shown, and an OTP request is launched on IO. Invalid email shows only
                // the field error.
                if (AuthHelper.isValidEmail(email)) {
                    fragment.parentActivity.showLoadingDialog()
                    val viewModel = fragment.viewModel
                    viewModel.pendingUrl = email
                    val viewModel2 = fragment.viewModel
                    // The stored encryption key and the activation uid go into the SendOtpRequest.
                    // When no key is stored, logout(false) runs on the parent activity before the
                    // request is built.
                    var encryptionKey = fragment.parentActivity.prefs.getPrefs().getString("PREF_ENCRYPTION_KEY", null)
                    if (encryptionKey == null) {
                        fragment.parentActivity.logout(false)
                        encryptionKey = ""
                    }
                    val uid = fragment.parentActivity.prefs.getActivationUid()
                    val payload = SendOtpRequest(email, encryptionKey, false, uid)
                    viewModel2.viewModelScope.launch(Dispatchers.IO, block = SendOtpCoroutine(viewModel2, payload, null))
                } else {
                    val context = fragment.attachedContext!!
                    ViewUtils.showError(emailField, context)
                }
            }
            20 -> {
                val item = payload as UrlNormalizer
                val scanResultAdapter = owner as ScanResultAdapter
        
                val urlActionSheet = UrlActionSheet()
                // The action sheet gets the scanned url and a callback bound to the adapter with
                // code 8. It is shown with the adapter's fragment manager.
                urlActionSheet.onAction = ActionThunk(scanResultAdapter, 8)
        
                val urlToCheck = item.url
                urlActionSheet.url = urlToCheck
                urlActionSheet.show(scanResultAdapter.fragmentManager, "")
            }
            21 -> {
                val quickScanOverlay = payload as QuickScanOverlay
                @Suppress("UNCHECKED_CAST")
                val changeUrl = owner as (String) -> Unit
        
                // Passes the overlay's current URL to the callback captured as owner, which must
                // accept a single String.
                val changeCurrentUrl = quickScanOverlay.currentUrl
                changeUrl.invoke(changeCurrentUrl)
            }
            22 -> {
                // Logged before the intent is built. The intent opens the response's fullUrl using
                // the overlay's own context.
                AnalyticsLogger.log(AnalyticsEvent.QUICK_TO_MANUAL)
                val quickScanOverlay = owner as QuickScanOverlay
                val urlEntry = payload as QuickScanUrlResponse

                val fullUrl = urlEntry.fullUrl
                val intent = QuickScanOverlay.buildBrowserIntent(quickScanOverlay.context, fullUrl)
                quickScanOverlay.context.startActivity(intent)
            }
            else -> {
                val binding = owner as FormBinding
                val activity = payload as ContactUsActivity

                // The first input is an optional contact email and the second is the description.
                // Both error states are cleared before validation.
                val emailEditText = binding.firstInput as EditText
                val feedback = emailEditText.getText().toString()
                val descriptionEditText = binding.secondInput as EditText
                val description = descriptionEditText.getText().toString()
                
                ViewUtils.clearError(descriptionEditText, activity.getBaseContext())
                ViewUtils.clearError(emailEditText, activity.getBaseContext())
                
                var isValid = true
                // An empty email is allowed. A non-empty one must pass isValidEmail.
                if (feedback.length > 0 && !AuthHelper.isValidEmail(feedback)) {
                    ViewUtils.showError(emailEditText, activity.getBaseContext())
                    isValid = false
                }
                // A description shorter than 5 characters fails. For example, "help" fails and
                // "help!" passes. Both errors can show together.
                if (description.length < 5) {
                    ViewUtils.showError(descriptionEditText, activity.getBaseContext())
                    isValid = false
                }
                
                if (isValid) {
                    // The payload contains the device brand, then device, board and hardware
                    // joined by spaces, and a timestamp formatted with the given pattern. It also
                    // contains the spinner's selected option, read by position from the feedback
                    // options string array, plus the sign-in state and the current rating.
                    val payload = FeedbackRequest(Build.BRAND, Build.DEVICE + " " + Build.BOARD + " " + Build.HARDWARE, feedback, description, DateFormatUtils.format("dd MMM yyyy | hh:mm aa", System.currentTimeMillis()), activity.getResources().getStringArray(R.array.spinner_feedback_options).asList().get((binding.spinner as Spinner).getSelectedItemPosition()), activity.isLoggedIn(), 76, "3.3.42", activity.ratingValue)
                    // SUBMIT_FEEDBACK is logged before the network check, so it is recorded even
                    // when nothing is sent.
                    AnalyticsLogger.log(AnalyticsEvent.SUBMIT_FEEDBACK)
                    // With a network, the send coroutine runs on IO and a loading dialog appears
                    // with ActionThunk(activity, 10) as its action. Without one, only a toast is
                    // shown and the form stays as it is.
                    if (NotificationHelper.isNetworkAvailable(activity)) {
                        val feedbackVm = activity.viewModel
                        feedbackVm.viewModelScope.launch(Dispatchers.IO, block = SendFeedbackCoroutine(feedbackVm, payload))
                        activity.showLoadingDialog(false, true, ActionThunk(activity, 10))
                    } else {
                        val string = activity.getString(R.string.no_network_available)
                        NotificationHelper.showToast(activity, string)
                    }
                }
            }
        }
    }
}
