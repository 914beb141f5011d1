package com.pelsanix.linkprotector.core.favorites.view

import adapter.TagsAdapter
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.widget.EditText
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.sync.BaseActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.core.auth.view.AuthActivity
import app.favorites2.FavoritesViewModel
import app.favorites2.FavoritesViewModelFactory
import com.pelsanix.linkprotector.core.settings.view.SettingsActivity
import databinding.CreateFavoriteBinding
import sitelogin.FeatureKey
import helper.TagHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import model.FavoritesModel
import org.kodein.di.instance
import app.di.DataSource

class CreateFavoriteActivity : BaseActivity(false) {

    val tag = "CreateFavoriteActivity".uppercase()
    private val factory: FavoritesViewModelFactory by instance()
    lateinit var viewModel: FavoritesViewModel
    lateinit var binding: CreateFavoriteBinding
    lateinit var dialog: Dialog
    lateinit var tagsAdapter: TagsAdapter
    lateinit var helper: TagHelper
    lateinit var favModel: FavoritesModel
    var favId: String? = null
    var interstitialAd: InterstitialAd? = null

    /**
     * The tag list is reloaded on every return to the foreground, so tags changed meanwhile
     * appear.
     */
    override fun onResume() {
        super.onResume()
        viewModel.tagList()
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
        // The binding must exist before the adapter below, which is handed
        // binding.rvAvailableTags.
        CreateFavoriteBinding.inflate(layoutInflater).also {
            binding = it
        }
        setStatusBarColor2(R.color.navStatusBar, false)
        viewModel = ViewModelProvider(this, factory)[FavoritesViewModel::class.java]
        // The adapter starts empty and is filled by tagsLiveData. Until that happens, tag lookups
        // by name find nothing.
        tagsAdapter = TagsAdapter(this, tagList = mutableListOf(), recyclerView = binding.rvAvailableTags) { }
        setContentView(binding.root)
        // A non-empty FAV_ID means editing an existing favorite. If it is absent or empty, a new
        // one is created.
        favId = intent.getStringExtra("FAV_ID")
        val vm = viewModel
        viewModel.tagsLiveData.observe(this, Observer {
            tagsAdapter.updateTags(it)
        })
        vm.selectedFavoriteLiveData.observe(this, Observer {
            binding.etName.setText(it.name)
            // indexOfFirst gives -1 when the favorite's tag is not yet in the adapter's list.
            binding.rvAvailableTags.scrollToPosition(tagsAdapter.tagList.indexOfFirst { tag -> tag.tag == it.tag })
            tagsAdapter.onTagSelection(position = tagsAdapter.tagList.indexOfFirst { tag -> tag.tag == it.tag })
        })
        // Any change of the selected tag triggers a reload of the whole tag list.
        vm.selectedTagLiveData.observe(this, Observer {
            vm.tagList()
        })
        // This prefills the form like the single-favorite observer, but takes the favorite from
        // the pair's first element.
        vm.selectedPairLiveData.observe(this, Observer {
            binding.etName.setText(it.first.name)
            binding.rvAvailableTags.scrollToPosition(tagsAdapter.tagList.indexOfFirst { tag -> tag.tag == it.first.tag })
            tagsAdapter.onTagSelection(position = tagsAdapter.tagList.indexOfFirst { tag -> tag.tag == it.first.tag })
        })
        CoroutineScope(Dispatchers.Main).launch {
            helper.getAlphabetList()
            helper.getEmojiList()
        }
        InterstitialAd.load(
            this,
            getString(R.string.interstitial_ad_id),
            AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    interstitialAd = ad
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    interstitialAd = null
                }
            }
        )
        // Only an edit loads the stored favorite. The observers above then prefill its name and
        // tag.
        if (favId.isNullOrEmpty().not()) {
            viewModel.getSelectedFavorite(id = favId.orEmpty())
        }
        with(binding) {
            tvAddTag.setOnClickListener {
                viewModel.tagList()
            }
            etName.setOnTouchListener { v, event ->
                val editText = v as EditText
                when (event.action) {
                    MotionEvent.ACTION_UP -> {
                        val text = editText.text
                        val selection = editText.selectionEnd
                        // A release whose x reaches into the right-hand drawable's width clears
                        // the text and consumes the event.
                        when (event.rawX >= (editText.right - editText.compoundDrawables[2].bounds.width())) {
                            true -> {
                                editText.text.clear()
                                // performClick keeps accessibility services informed, because this
                                // touch is consumed without a normal click.
                                v.performClick()
                                true
                            }
                            false -> {
                                // The cursor moves to the end, then back to the earlier selection
                                // end when there was one (-1 means none).
                                editText.setSelection(text.length)
                                selection.takeIf { it > -1 }?.let { editText.setSelection(it) }
                                false
                            }
                        }
                    }
                    else -> false
                }
            }
            btnSave.setOnClickListener {
                when {
                    // Names that are empty or only whitespace are rejected with a toast and
                    // nothing is saved.
                    etName.text?.isBlank() == true || etName.text.toString().isBlank() ->
                        this@CreateFavoriteActivity.ToastBuilder(
                            message = getString(R.string.tag_validation_text),
                            lifecycle = lifecycle
                        )
                    // Both save and update need a selected tag, because first throws when no tag
                    // is selected.
                    favId.isNullOrEmpty() ->
                        viewModel.saveFavorite(
                            name = etName.text.toString(),
                            tag = tagsAdapter.tagList.first { it.isSelected }.tag.orEmpty()
                        )
                    else -> viewModel.updateFavorite(
                        favId = favId.orEmpty(),
                        fav = etName.text.toString(),
                        tag = tagsAdapter.tagList.first { it.isSelected }.tag.orEmpty()
                    )
                }
            }
        }
        // Each savedLiveData emission opens the favorites list and finishes this screen, so Back
        // does not return to the form.
        viewModel.savedLiveData.observe(this, Observer {
            startActivity(Intent(this@CreateFavoriteActivity,
                                 FavoritesActivity::class.java))
            finish()
        })
        viewModel.saveErrorLiveData.observe(this, Observer { })
        viewModel.updateErrorLiveData.observe(this, Observer { })
    }
}
