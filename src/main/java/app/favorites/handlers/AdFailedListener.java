/*
 * Receives the rewarded-ad load result for one of three activities, chosen by type: 0 for
 * CreateFavoriteActivity, 1 for FavoritesActivity and any other value for SiteManagerActivity. A
 * loaded ad is stored through that activity's setter, and a failed load stores null there instead.
 */
package app.favorites.handlers;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import app.sync.BaseActivity;

import com.pelsanix.linkprotector.core.favorites.view.CreateFavoriteActivity;
import com.pelsanix.linkprotector.core.favorites.view.FavoritesActivity;
import com.pelsanix.linkprotector.core.sitemanager.view.SiteManagerActivity;

public final class AdFailedListener extends RewardedAdLoadCallback {

    /**
     * Selects the activity branch. The activity passed with it must be the matching subclass, or
     * the cast in each callback throws ClassCastException.
     */
    public final int type;
    public final BaseActivity activity;

    public AdFailedListener(BaseActivity baseActivity, int i) {
        this.type = i;
        this.activity = baseActivity;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        switch (this.type) {
            case 0:
                CreateFavoriteActivity mActivity = (CreateFavoriteActivity) this.activity;
                String tag = mActivity.getTag();
                loadAdError.toString();
                // Clearing the field leaves the activity with no ad after a failed load, so it
                // cannot keep one from an earlier load.
                mActivity.setImageLoader(null);
                break;
            case 1:
                FavoritesActivity mActivity2 = (FavoritesActivity) this.activity;
                String tag2 = mActivity2.getTag();
                loadAdError.toString();
                mActivity2.setLoader(null);
                break;
            default:
                SiteManagerActivity mActivity3 = (SiteManagerActivity) this.activity;
                String tag3 = mActivity3.getTag();
                loadAdError.toString();
                mActivity3.setInterstitialAd(null);
                break;
        }
    }

    /**
     * A successful load keeps the ad in that activity's ad field, for its "watch a video" action.
     */
    @Override
    public final void onAdLoaded(RewardedAd o) {
        switch (this.type) {
            case 0:
                ((CreateFavoriteActivity) this.activity).setImageLoader(o);
                break;
            case 1:
                ((FavoritesActivity) this.activity).setLoader(o);
                break;
            default:
                ((SiteManagerActivity) this.activity).setInterstitialAd(o);
                break;
        }
    }
}
