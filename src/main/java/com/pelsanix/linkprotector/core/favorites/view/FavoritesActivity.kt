/*
 * Builds and runs the favorites screen. onCreate inflates activity_favorites, binds its children
 * by hand into a FormBinding, gets a FavoritesViewModel from the injected factory, and attaches
 * handler objects to the view model's LiveData streams, click targets and a setup coroutine.
 * onResume posts the setup state again, starts loading a rewarded ad, shows a pending gift dialog
 * once, and reloads favorites and tags. onResume reads viewModel, so it depends on onCreate having
 * finished; if a view is missing, onCreate throws before viewModel is assigned.
 */
package com.pelsanix.linkprotector.core.favorites.view

import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsLogger

import app.ui.clicks.ActionClickListener

import app.sync.ScreenCallback
import app.di.QuotaKey

import app.favorites.FavoritesAdapter
import app.favorites.FavoritesFragment
import app.favorites.FunctionObserver

import app.favorites.handlers.AdFailedListener
import app.favorites.handlers.FavoritesClickListener
import app.favorites.handlers.FavoritesResetAction
import app.favorites.handlers.FavoritesResultHandler
import app.favorites.handlers.FavoritesRewardCallback
import app.favorites.handlers.FavoritesSetupCoroutine
import app.favorites.handlers.FavoritesStateHandler
import app.favorites.handlers.ValueProvider

import com.google.android.gms.ads.rewarded.RewardedAd

import app.favorites2.FavoritesViewModel
import app.favorites2.FavoritesViewModelFactory
import app.favorites2.FetchAllTags

import app.notifications.NotificationHelper


import app.tags.CategoryAdapter

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings

import com.pelsanix.linkprotector.R

import app.sync.BaseActivity

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.kodein.di.instance

import com.google.android.gms.ads.AdRequest

import app.binding.AdTemplateBinding
import app.binding.FormBinding
import app.binding.ImageTextBinding
import app.binding.SimpleRowBinding
import kotlin.reflect.KProperty

class FavoritesActivity : BaseActivity(false) {
    /**
     * Upper-cased with Locale.ROOT so the tag does not change with the device language.
     */
    val tag = FavoritesActivity::class.java.simpleName.uppercase(Locale.ROOT)
    /**
     * Assigned in onCreate only after every required child view is found; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var binding: FormBinding
    /**
     * Assigned right after binding; onResume uses it, so onCreate must have completed first.
     */
    lateinit var viewModel: FavoritesViewModel
    /** The details sheet on show, if any. */
    var favoriteDialog: FavoritesFragment? = null
    lateinit var favsAdapter: FavoritesAdapter
    lateinit var tagsAdapter: CategoryAdapter
    /** The rewarded ad once loaded ("watch a video" for more favorites). */
    var loader: RewardedAd? = null
    /**
     * Resolved by the Kodein delegate when first read, which is the ViewModelProvider call in
     * onCreate; the companion's properties array refers to this property.
     */
    val factory: FavoritesViewModelFactory by instance()
    /**
     * When true, the next onResume clears it and shows the gift dialog once.
     */
    var pendingDialog = false
    var selectedFilter = "All"
    /**
     * Created together with the activity and holds a reference to it.
     */
    val refreshListener = FavoritesResultHandler(this, 4)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarColor(R.color.navy, false)
        // Inflated with no parent and not attached, because the root is later set as the content
        // view itself.
        val view = layoutInflater.inflate(R.layout.activity_favorites, null, false)
        // Bind the inflated layout by hand; the first missing child aborts with its resource name
        var missingId = R.id.fab_add_favorite
        // missingId is set before each lookup, so if any lookup returns null it names the view
        // that failed.
        val iconView = ViewBindings.findChildViewById<ImageView>(view, R.id.fab_add_favorite)
        if (iconView != null) {
            missingId = R.id.iv_top_icon
            if (ViewBindings.findChildViewById<ImageView>(view, R.id.iv_top_icon) != null) {
                missingId = R.id.inc_header
                val imageTextView = ViewBindings.findChildViewById<View>(view, R.id.inc_header)
                if (imageTextView != null) {
                    val imageText = ImageTextBinding.bind(imageTextView)
                    missingId = R.id.inc_quota
                    val toolbarView = ViewBindings.findChildViewById<View>(view, R.id.inc_quota)
                    if (toolbarView != null) {
                        val toolbar = AdTemplateBinding.bind(toolbarView)
                        missingId = R.id.inc_empty
                        val simpleRowView = ViewBindings.findChildViewById<View>(view, R.id.inc_empty)
                        if (simpleRowView != null) {
                            val simpleRow = SimpleRowBinding.bind(simpleRowView)
                            // The root is assumed to be a ConstraintLayout; any other root type
                            // throws ClassCastException here.
                            val layout = view as ConstraintLayout
                            missingId = R.id.rv_favorites
                            val firstList = ViewBindings.findChildViewById<RecyclerView>(view, R.id.rv_favorites)
                            if (firstList != null) {
                                // For example, if rv_fav_tags is absent, missingId stays
                                // R.id.rv_fav_tags and the exception below names that entry.
                                missingId = R.id.rv_fav_tags
                                val secondList = ViewBindings.findChildViewById<RecyclerView>(view, R.id.rv_fav_tags)
                                if (secondList != null) {
                                    binding = FormBinding(
                                        layout,
                                        iconView,
                                        imageText,
                                        toolbar,
                                        simpleRow,
                                        firstList,
                                        secondList,
                                        2
                                    )
                                    // The provider creates the view model through factory the
                                    // first time and returns the same instance for this activity's
                                    // ViewModelStore after a configuration change.
                                    viewModel = ViewModelProvider(this, factory).get(FavoritesViewModel::class.java)
                                    // postValue delivers later on the main thread, and LiveData
                                    // keeps the latest value, so the subscriptions observer added
                                    // below still receives it.
                                    viewModel.subscriptions.postValue(isSetupComplete())
                                    (binding.toolbarBinding as AdTemplateBinding).setViewModel(viewModel)
                                    (binding.toolbarBinding as AdTemplateBinding).lifecycleOwner = this
                                    // Set only after the whole binding succeeded, so a partial
                                    // layout is never shown.
                                    setContentView(binding.rootLayout as ConstraintLayout)
                                    // Logs a single online or offline event each time the activity
                                    // is created.
                                    if (NotificationHelper.isNetworkAvailable(this)) {
                                        AnalyticsLogger.logEvent(AnalyticsEvent.FAV_ONLINE)
                                    } else {
                                        AnalyticsLogger.logEvent(AnalyticsEvent.FAV_OFFLINE)
                                    }
                                    viewModel.apply {
                                        // Inside apply, this is the view model, so the activity is
                                        // named explicitly as the lifecycle owner; each observer
                                        // runs only while the activity is started and is removed
                                        // when it is destroyed.
                                        lazyValue.observe(
                                            this@FavoritesActivity,
                                            FunctionObserver(FavoritesStateHandler(this, 2), 2)
                                        )
                                        favoritesWithTagsLiveData.observe(
                                            this@FavoritesActivity,
                                            FunctionObserver(FavoritesResultHandler(this@FavoritesActivity, 5), 2)
                                        )
                                        tagsLiveData.observe(
                                            this@FavoritesActivity,
                                            FunctionObserver(FavoritesResultHandler(this@FavoritesActivity, 6), 2)
                                        )
                                        pairResultLiveData.observe(
                                            this@FavoritesActivity,
                                            FunctionObserver(FavoritesResultHandler(this@FavoritesActivity, 1), 2)
                                        )
                                        // messageLiveData and countLiveData both go to
                                        // FavoritesRewardCallback, which also receives the
                                        // binding; they differ only in the integer argument.
                                        messageLiveData.observe(
                                            this@FavoritesActivity,
                                            FunctionObserver(FavoritesRewardCallback(this@FavoritesActivity, binding, 0), 2)
                                        )
                                        countLiveData.observe(
                                            this@FavoritesActivity,
                                            FunctionObserver(FavoritesRewardCallback(this@FavoritesActivity, binding, 1), 2)
                                        )
                                        subscriptions.observe(
                                            this@FavoritesActivity,
                                            FunctionObserver(FavoritesResultHandler(this@FavoritesActivity, 2), 2)
                                        )
                                        errors.observe(
                                            this@FavoritesActivity,
                                            FunctionObserver(FavoritesStateHandler(this, 1), 2)
                                        )
                                    }

                                    // Runs on the main dispatcher in lifecycleScope, so it is
                                    // cancelled when the activity is destroyed.
                                    lifecycleScope.launch(Dispatchers.Main, block = FavoritesSetupCoroutine(this))

                                    (binding.toolbarBinding as AdTemplateBinding).apply {
                                        // Both toolbar buttons use FavoritesClickListener with
                                        // different integer arguments; the top icon gets an
                                        // ActionClickListener that receives the binding.
                                        buttonPrimary.setOnClickListener(FavoritesClickListener(this@FavoritesActivity, 1))
                                        (binding.iconView as ImageView).setOnClickListener(
                                            ActionClickListener(4, this@FavoritesActivity, binding)
                                        )
                                        buttonSecondary.setOnClickListener(
                                            FavoritesClickListener(
                                                this@FavoritesActivity,
                                                2
                                            )
                                        )
                                    }

                                    viewModel.loaderData.observe(this, FunctionObserver(FavoritesResultHandler(this, 0), 2))

                                    // responses and failureResults are passed to the same kind of
                                    // callback, ScreenCallback(3).
                                    viewModel.responses.observe(this, FunctionObserver(ScreenCallback(3), 2))

                                    viewModel.failureResults.observe(this, FunctionObserver(ScreenCallback(3), 2))

                                    // Posted again after every observer is attached; if both posts
                                    // are still pending, LiveData delivers only the later value.
                                    viewModel.subscriptions.postValue(isSetupComplete())
                                    return
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName returns the full package:type/entry name of the view that was not found.
        val resourceName = view.resources.getResourceName(missingId)
        // The activity then fails to start, leaving binding and viewModel uninitialized.
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onResume() {
        super.onResume()
        // The setup state is checked again on each resume, so changes made on another screen show
        // up here.
        viewModel.subscriptions.postValue(isSetupComplete())
        val adRequest = AdRequest.Builder().build()
        // Loading is asynchronous and starts again on each resume; its outcome goes to
        // AdFailedListener.
        RewardedAd.load(this, getString(R.string.interstitial_ad_unit_mid_14562), adRequest,
            AdFailedListener(this, 1))
        if (pendingDialog) {
            // The flag is cleared before the dialog is shown, so a later resume does not show it a
            // second time.
            pendingDialog = false
            showAnimatedDialog(
                R.raw.gift,
                "",
                getString(R.string.appreciate_your_support_title),
                getString(R.string.appreciate_your_support_message),
                ValueProvider(3),
                false,
                FavoritesResetAction(this, 1)
            )
        }
        val favoritesViewModel = viewModel
        favoritesViewModel.loadFavorites()
        // Launched in viewModelScope on the IO dispatcher, so the work outlives this activity
        // until the view model is cleared.
        favoritesViewModel.viewModelScope.launch(Dispatchers.IO) { FetchAllTags(favoritesViewModel) }
        if (!isSetupComplete()) {
            // Only while setup is incomplete, the stored favorite quota is posted to
            // messageLiveData, which FavoritesRewardCallback observes.
            favoritesViewModel.messageLiveData.postValue(prefs.getQuota(QuotaKey.FAVORITE_QUOTA))
        }
    }

    companion object {
        // The delegated properties (Kotlin's $$delegatedProperties) under the name ValueProvider reads.
        @JvmField val properties: Array<KProperty<*>> = arrayOf(FavoritesActivity::factory)
    }
}
