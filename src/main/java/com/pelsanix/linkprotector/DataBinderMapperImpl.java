/*
 * Turns an inflated view tree into a generated binding object for the two layouts registered here,
 * the home screen and the quota manager. A framework layout id is first mapped through
 * INTERNAL_LAYOUT_ID_LOOKUP to a local code, and an id with no entry ends in a null result. For a
 * known code, the root view's tag must equal the expected layout tag. ViewDataBinding.mapBindings
 * then gathers the views into an array whose slots feed the binding's constructor. Conversions
 * between layout tags and binding-resource ids are delegated to the shared LayoutIdLookup and
 * BrIdLookup tables.
 */
package com.pelsanix.linkprotector;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdView;
import com.google.android.material.chip.Chip;
import com.pelsanix.linkprotector.utils.customviews.FlowLayout;

import app.di2.BrIdLookup;
import app.di2.LayoutIdLookup;

import java.util.ArrayList;
import java.util.List;

import app.binding.AdTemplateBindingImpl;
import app.binding.MainContentBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 has to
   * mean "not handled here".
   */
  private static final int LAYOUT_ACTIVITYHOME = 1;

  private static final int LAYOUT_LAYOUTQUOTAMANAGER = 2;

  /**
   * Maps R.layout ids to the local codes above. It is filled once in the static block when the
   * class loads, and its initial capacity matches those two entries.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_home, LAYOUT_ACTIVITYHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_quota_manager, LAYOUT_LAYOUTQUOTAMANAGER);
  }

  /**
   * Builds the binding for a single root view. Example: for R.layout.layout_quota_manager the
   * lookup yields 2, the tag must be exactly "layout/layout_quota_manager_0", and 17 view slots
   * are mapped. A layout id not in the table yields 0 and returns null without reading the tag. A
   * registered layout whose root has no tag raises RuntimeException, and a tag naming anything
   * else raises IllegalArgumentException.
   */
  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYHOME: {
          if ("layout/activity_home_0".equals(tag)) {
            Object viewsWithIds = MainContentBindingImpl.sViewsWithIds;
            // The count 58 is the number of slots in the returned array, so valid indexes run from
            // 0 to 57, with slot 0 the root SwipeRefreshLayout. A slot holding a view of another
            // type fails its cast below with ClassCastException.
            Object[] bindings = ViewDataBinding.mapBindings(component, view, 58, null, MainContentBindingImpl.sViewsWithIds);
            AdView adView = (AdView) bindings[1];
            AppCompatButton button53 = (AppCompatButton) bindings[53];
            ImageView imageView35 = (ImageView) bindings[35];
            Chip chip34 = (Chip) bindings[34];
            ConstraintLayout constraintLayout7 = (ConstraintLayout) bindings[7];
            ConstraintLayout constraintLayout48 = (ConstraintLayout) bindings[48];
            ConstraintLayout constraintLayout36 = (ConstraintLayout) bindings[36];
            ConstraintLayout constraintLayout42 = (ConstraintLayout) bindings[42];
            Chip chip29 = (Chip) bindings[29];
            Chip chip31 = (Chip) bindings[31];
            Chip chip30 = (Chip) bindings[30];
            Chip chip32 = (Chip) bindings[32];
            CardView cardView13 = (CardView) bindings[13];
            View boundView8 = (View) bindings[8];
            EditText editText33 = (EditText) bindings[33];
            FlowLayout flowLayout28 = (FlowLayout) bindings[28];
            Group group57 = (Group) bindings[57];
            Group group25 = (Group) bindings[25];
            ImageView imageView10 = (ImageView) bindings[10];
            ImageView imageView11 = (ImageView) bindings[11];
            ImageView imageView18 = (ImageView) bindings[18];
            TemplateView templateView6 = (TemplateView) bindings[6];
            TemplateView templateView2 = (TemplateView) bindings[2];
            ImageView imageView50 = (ImageView) bindings[50];
            ImageView imageView56 = (ImageView) bindings[56];
            LottieAnimationView lottieView46 = (LottieAnimationView) bindings[46];
            LottieAnimationView lottieView3 = (LottieAnimationView) bindings[3];
            LottieAnimationView lottieView14 = (LottieAnimationView) bindings[14];
            RecyclerView recyclerView27 = (RecyclerView) bindings[27];
            SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) bindings[0];
            Switch switchView54 = (Switch) bindings[54];
            TextView textView12 = (TextView) bindings[12];
            TextView textView5 = (TextView) bindings[5];
            AppCompatTextView compatTextView43 = (AppCompatTextView) bindings[43];
            AppCompatTextView compatTextView49 = (AppCompatTextView) bindings[49];
            AppCompatTextView compatTextView52 = (AppCompatTextView) bindings[52];
            AppCompatTextView compatTextView55 = (AppCompatTextView) bindings[55];
            TextView textView39 = (TextView) bindings[39];
            AppCompatTextView compatTextView51 = (AppCompatTextView) bindings[51];
            TextView textView23 = (TextView) bindings[23];
            TextView textView26 = (TextView) bindings[26];
            AppCompatTextView compatTextView45 = (AppCompatTextView) bindings[45];
            TextView textView17 = (TextView) bindings[17];
            AppCompatTextView compatTextView4 = (AppCompatTextView) bindings[4];
            TextView textView44 = (TextView) bindings[44];
            TextView textView38 = (TextView) bindings[38];
            TextView textView16 = (TextView) bindings[16];
            TextView textView15 = (TextView) bindings[15];
            TextView textView24 = (TextView) bindings[24];
            TextView textView20 = (TextView) bindings[20];
            TextView textView21 = (TextView) bindings[21];
            TextView textView40 = (TextView) bindings[40];
            TextView textView19 = (TextView) bindings[19];
            TextView textView37 = (TextView) bindings[37];
            TextView textView41 = (TextView) bindings[41];
            View boundView9 = (View) bindings[9];
            View boundView22 = (View) bindings[22];
            View boundView47 = (View) bindings[47];
            // Not every cast view is a constructor argument; for example, constraintLayout48 and
            // textView12 are not passed. The full array is handed separately to bindHomeViews
            // below.
            MainContentBindingImpl homeBinding = new MainContentBindingImpl(component, view, adView, button53, imageView35, chip34,
                constraintLayout7, chip29, chip31, chip30, chip32, cardView13, boundView8, editText33, group57, group25,
                imageView10, imageView11, templateView6, templateView2, imageView50, lottieView46, lottieView3, lottieView14,
                recyclerView27, swipeRefreshLayout, switchView54, textView5, textView39, compatTextView51, textView23,
                compatTextView45, textView17, compatTextView4, textView44, textView38, textView16, textView15, textView20,
                textView21, textView40, textView19, textView41, boundView9, boundView22, boundView47);
            // -1L sets every bit of the dirty mask, so every binding is marked as needing
            // evaluation on the first pass.
            homeBinding.mDirtyFlags = -1L;
            // The home screen's named views (HomeActivity reads them).
            homeBinding.bindHomeViews(bindings);
            // Clears the tags that marked these views during mapping, leaving their plain tag
            // slots empty. The root view is handled afterwards by setRootTag.
            homeBinding.adView.setTag(null);
            compatTextView51.setTag(null);
            textView23.setTag(null);
            compatTextView4.setTag(null);
            textView16.setTag(null);
            textView20.setTag(null);
            boundView22.setTag(null);
            homeBinding.setRootTag(view);
            // Schedules the first evaluation of all bindings, once the views are assigned and
            // their tags are cleared.
            homeBinding.invalidateAll();
            return homeBinding;
          }
          // Reached when the root has a tag but it is not the one expected for activity_home.
          throw new IllegalArgumentException("The tag for activity_home is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTQUOTAMANAGER: {
          if ("layout/layout_quota_manager_0".equals(tag)) {
            Object viewsWithIds = AdTemplateBindingImpl.sViewsWithIds;
            // The count 17 gives indexes 0 to 16, with slot 0 the root ConstraintLayout whose tag
            // is cleared below.
            Object[] bindings = ViewDataBinding.mapBindings(component, view, 17, null, AdTemplateBindingImpl.sViewsWithIds);
            AppCompatButton button16 = (AppCompatButton) bindings[16];
            AppCompatButton button12 = (AppCompatButton) bindings[12];
            ConstraintLayout constraintLayout3 = (ConstraintLayout) bindings[3];
            ConstraintLayout constraintLayout2 = (ConstraintLayout) bindings[2];
            LottieAnimationView lottieView13 = (LottieAnimationView) bindings[13];
            TemplateView templateView1 = (TemplateView) bindings[1];
            LinearLayout linearLayout4 = (LinearLayout) bindings[4];
            LinearLayout linearLayout7 = (LinearLayout) bindings[7];
            TextView textView11 = (TextView) bindings[11];
            TextView textView6 = (TextView) bindings[6];
            TextView textView5 = (TextView) bindings[5];
            TextView textView10 = (TextView) bindings[10];
            TextView textView14 = (TextView) bindings[14];
            TextView textView15 = (TextView) bindings[15];
            TextView textView8 = (TextView) bindings[8];
            TextView textView9 = (TextView) bindings[9];
            // Only eight of the seventeen mapped views are passed in. The other casts are checked
            // here, but their views are not stored by this call.
            AdTemplateBindingImpl quotaManagerBinding = new AdTemplateBindingImpl(component, view, button16, button12,
                constraintLayout3, constraintLayout2, templateView1, textView5, textView8, textView9);
            quotaManagerBinding.dirtyFlags = -1L;
            // These fields are read back from the binding rather than from the local casts, so the
            // constructor must already have assigned them.
            quotaManagerBinding.layoutTop.setTag(null);
            quotaManagerBinding.layoutBottom.setTag(null);
            quotaManagerBinding.templateView.setTag(null);
            // The root layout has no field in the binding, so its tag is cleared here directly.
            ((ConstraintLayout) bindings[0]).setTag(null);
            quotaManagerBinding.setRootTag(view);
            quotaManagerBinding.invalidateAll();
            return quotaManagerBinding;
          }
          throw new IllegalArgumentException("The tag for layout_quota_manager is invalid. Received: " + tag);
        }
      }
    }
    // Any layout id that maps to 0, meaning it has no entry in the table, ends here.
    return null;
  }

  /**
   * Multi-root variant. For a registered layout it only checks that the first view carries a tag.
   * It returns null in every case, including for a null or empty array.
   */
  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Resolves a layout tag string to a layout id through LayoutIdLookup.sKeys. A null tag yields 0
   * without a lookup, and a tag with no entry also yields 0.
   */
  @Override
  public final int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = (Integer) LayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the value stored under the given binding-resource id in BrIdLookup.sKeys, cast to
   * String.
   */
  @Override
  public final String convertBrIdToString(int localId) {
    String tmpVal = (String) BrIdLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Each call builds a new one-element list holding a fresh base-adapters mapper instance.
   */
  @Override
  public final List<DataBinderMapper> collectDependencies() {
    // The data-binding base adapters' mapper; no layout of the CardSlider library is used, so its
    // mapper is not added.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}
