package com.pelsanix.linkprotector.core.favorites.view

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.binding.FormBinding
import app.binding.ImageTextBinding
import app.colors.ColorAdapter
import app.data.tables.FavoritesTable
import app.detection.ui.ActionCallback
import app.di.DataSource
import app.favorites.FunctionObserver
import app.favorites.handlers.AdFailedListener
import app.favorites.handlers.AddTagClickListener
import app.favorites.handlers.CreateFavoriteResultHandler
import app.favorites.handlers.CreateFavoriteSetupJob
import app.favorites.handlers.FavoritesStateHandler
import app.favorites.handlers.ParentInterceptTouchListener
import app.favorites2.FavoritesViewModel
import app.favorites2.FavoritesViewModelFactory
import app.favorites2.FetchAllTags
import app.favorites2.FetchFavoriteById
import app.sync.BaseActivity
import app.tags.CategoryAdapter
import app.ui.clicks.ActionClickListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.core.auth.view.AuthActivity
import com.pelsanix.linkprotector.core.settings.view.SettingsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.kodein.di.instance
import sitelogin.FeatureKey
import kotlin.reflect.KProperty

/**
 * Create or edit a favorite: name, link and a tag (with a dialog to create a coloured tag). It
 * opens with CREATE_URL (a link to prefill) or FAV_ID (the favorite to edit); the save button
 * runs ActionClickListener kind 3, and the stored favorite closes the screen (ActionCallback 5).
 */
class CreateFavoriteActivity : BaseActivity(false) {

    val tag = "CreateFavoriteActivity".uppercase()
    private val factory: FavoritesViewModelFactory by instance()
    lateinit var viewModel: FavoritesViewModel
    lateinit var binding: FormBinding
    lateinit var addTagDialog: Dialog
    internal lateinit var colorsAdapter: ColorAdapter
    lateinit var tagsAdapter: CategoryAdapter
    /** The favorite being edited, once loaded. */
    lateinit var oldFavorite: FavoritesTable
    /** The rewarded ad once loaded ("watch a video" for more favorites). */
    var imageLoader: RewardedAd? = null

    /** The favorite being edited, or null when a new one is created. */
    val helper: FavoritesTable?
        get() = if (::oldFavorite.isInitialized) oldFavorite else null

    /**
     * The tag list is reloaded on every return to the foreground, so tags changed meanwhile
     * appear.
     */
    override fun onResume() {
        super.onResume()
        viewModel.viewModelScope.launch(Dispatchers.IO) { FetchAllTags(viewModel) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Remote storage needs a signed-in user; without a storage choice go to settings first
        when {
            isPreferenceSet(FeatureKey.FAVORITES) && prefs.getSource(FeatureKey.FAVORITES) == DataSource.REMOTE.name && isLoggedIn().not() -> {
                startActivity(Intent(this@CreateFavoriteActivity, AuthActivity::class.java)); finish()
            }
            isPreferenceSet(FeatureKey.FAVORITES).not() -> {
                startActivity(Intent(this@CreateFavoriteActivity, SettingsActivity::class.java))
                finish()
            }
        }
        val view = layoutInflater.inflate(R.layout.activity_create_favorite, null, false)
        binding = FormBinding(
            view as ConstraintLayout,
            ImageTextBinding.bind(view.findViewById(R.id.inc_header)),
            view.findViewById<EditText>(R.id.et_fav_name),
            view.findViewById<EditText>(R.id.et_fav_link),
            view.findViewById<RecyclerView>(R.id.rv_fav_create_tags),
            view.findViewById<AppCompatButton>(R.id.btn_save_favorite)
        )
        setStatusBarColor(R.color.navStatusBar, false)
        viewModel = ViewModelProvider(this, factory)[FavoritesViewModel::class.java]
        // The adapter starts empty and is filled by tagsLiveData.
        tagsAdapter = CategoryAdapter(this, mutableListOf(), binding.tagsList as RecyclerView) { }
        setContentView(binding.root)

        viewModel.apply {
            loaderData.observe(this@CreateFavoriteActivity, FunctionObserver(CreateFavoriteResultHandler(this@CreateFavoriteActivity, 0), 2))
            tagsLiveData.observe(this@CreateFavoriteActivity, FunctionObserver(CreateFavoriteResultHandler(this@CreateFavoriteActivity, 1), 2))
            selectedPairLiveData.observe(this@CreateFavoriteActivity, FunctionObserver(CreateFavoriteResultHandler(this@CreateFavoriteActivity, 2), 2))
            createdTagLiveData.observe(this@CreateFavoriteActivity, FunctionObserver(FavoritesStateHandler(this, 0), 2))
            savedLiveData.observe(this@CreateFavoriteActivity, FunctionObserver(ActionCallback(5, this@CreateFavoriteActivity, this), 2))
        }
        lifecycleScope.launch(Dispatchers.Main, block = CreateFavoriteSetupJob(this))

        (binding.toolbar.contentView as ImageView).setOnClickListener(AddTagClickListener(this, 0))
        (binding.tagsList as RecyclerView).setOnTouchListener(ParentInterceptTouchListener(0))
        (binding.button as AppCompatButton).setOnClickListener(ActionClickListener(3, this, binding))

        // A non-empty FAV_ID means editing an existing favorite; the result handler then prefills
        // the form.
        val favId = intent.getStringExtra("FAV_ID")
        if (!favId.isNullOrEmpty()) {
            viewModel.viewModelScope.launch(Dispatchers.IO) { FetchFavoriteById(viewModel, favId) }
        }
        // The rewarded ad is only offered while setup is incomplete.
        if (!isSetupComplete()) {
            RewardedAd.load(this, getString(R.string.interstitial_ad_id), AdRequest.Builder().build(), AdFailedListener(this, 0))
        }
    }

    companion object {
        // The delegated properties (Kotlin's $$delegatedProperties) under the name ValueProvider and ParentInterceptTouchListener reads.
        @JvmField val delegatedProperties4: Array<KProperty<*>> = arrayOf(CreateFavoriteActivity::factory)
    }
}
