/*
 * Holds the views of several unrelated screens in one binding type, told apart by variant: the
 * favorites list (2), the in-app browser (3), the site manager (4), the theme dialog (5), the
 * contact-us form (6) and the create/edit favorite form (7). Two constructors also take a variant
 * chosen by the caller. Every constructor fills the six generic slots named after login-form
 * fields, and most also fill screen-specific names that alias the same views; fields of other
 * variants stay null. inflate builds the contact-us form, and getRoot casts rootView according to
 * variant.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsanix.linkprotector.R;

public final class FormBinding implements ViewBinding {
    // Which layout this binding was created for; selects the type of the root view.
    public final int variant;
    /**
     * A FrameLayout or a ConstraintLayout depending on the constructor; getRoot casts it to the
     * root type of variant.
     */
    public final ViewGroup rootView;
    /**
     * The generic slots are Object or View because their contents differ by variant. mBtnLogin,
     * for example, is an AppCompatButton in variants 5 to 7, an ImageView in variant 3 and a child
     * ViewBinding in variants 2 and 4.
     */
    public final Object mBtnLogin;
    public final Object mEdEmail;
    public final Object mEdName;
    public final Object mEdNumber;
    public final View mTvEmailErr;
    public final View mTvNumErr;
    // In-app browser (variant 3) names of the slots above, as DalneRixActivity and its listeners read them.
    public Object rootLayout;
    public Object urlInput;
    public Object swipeRefresh;
    public Object webView;
    // Theme dialog (variant 5, layout dialog_theme) names of the slots, as ThemeDialogFragment and its listeners read them.
    public AppCompatButton button;
    public TextView tvDark;
    public TextView tvLight;
    public TextView cancel;
    public TextView tvSystemDefault;
    public TextView summary;
    // Contact-us form (variant 6, layout contact_us_form) names, as ContactUsActivity and its helpers read them.
    public TextView tvRating;
    public ImageView ivBack;
    public AppCompatButton btnSubmit;
    public Spinner spinnerSubject;
    public EditText etEmail;
    public EditText etMessage;
    public TextView tvPrivacyPolicy;
    // The same form fields under the names of the feedback-submit handler (app.ui.clicks.ActionClickListener).
    public Object firstInput;
    public Object secondInput;
    public Object spinner;

    /**
     * Fills only the generic slots with a caller-chosen variant. getRoot casts rootView to
     * ScrollView for variant 0 and to NestedScrollView for variant 1, both FrameLayout subclasses.
     * Every other variant is cast to ConstraintLayout, which is not a FrameLayout, so this
     * constructor fits only variants 0 and 1 with a root of the matching type.
     */
    public FormBinding(FrameLayout rootView, AppCompatButton mBtnLogin, EditText mEdEmail, EditText mEdName,
            Object mEdNumber, ViewGroup mTvEmailErr, TextView mTvNumErr, int variant) {
        this.variant = variant;
        this.rootView = rootView;
        this.mBtnLogin = mBtnLogin;
        this.mEdEmail = mEdEmail;
        this.mEdName = mEdName;
        this.mEdNumber = mEdNumber;
        this.mTvEmailErr = mTvEmailErr;
        this.mTvNumErr = mTvNumErr;
    }

    /**
     * Builds variant 3. The URL box, swipe layout and web view get browser names, while the three
     * ImageViews stay reachable only through mEdNumber, mBtnLogin and mEdName.
     */
    public FormBinding(ConstraintLayout rootView, EditText mEdEmail, ImageView mEdNumber, ImageView mBtnLogin,
            ImageView mEdName, SwipeRefreshLayout mTvEmailErr, WebView mTvNumErr) {
        this.variant = 3;
        this.rootView = rootView;
        this.mEdEmail = mEdEmail;
        this.mEdNumber = mEdNumber;
        this.mBtnLogin = mBtnLogin;
        this.mEdName = mEdName;
        this.mTvEmailErr = mTvEmailErr;
        this.mTvNumErr = mTvNumErr;
        this.rootLayout = rootView;
        this.urlInput = mEdEmail;
        this.swipeRefresh = mTvEmailErr;
        this.webView = mTvNumErr;
    }

    /**
     * Builds variant 2 or 4 from child bindings. For those two variants the ViewBinding arguments
     * are cast to the concrete binding types below, so another binding type throws
     * ClassCastException; any other variant fills only the generic slots.
     */
    public FormBinding(ConstraintLayout rootView, ImageView mEdNumber, ViewBinding mBtnLogin,
            ViewBinding mEdEmail, ViewBinding mEdName, RecyclerView mTvEmailErr, View mTvNumErr, int variant) {
        this.variant = variant;
        this.rootView = rootView;
        this.mEdNumber = mEdNumber;
        this.mBtnLogin = mBtnLogin;
        this.mEdEmail = mEdEmail;
        this.mEdName = mEdName;
        this.mTvEmailErr = mTvEmailErr;
        this.mTvNumErr = mTvNumErr;
        if (variant == 2) {
            // Favorites list: add icon, header row, quota card, empty state, favorites and tags lists.
            this.rootLayout = rootView;
            this.iconView = mEdNumber;
            this.header = (ImageTextBinding) mBtnLogin;
            this.content = (AdTemplateBinding) mEdEmail;
            this.toolbarBinding = mEdEmail;
            this.topSection = mEdEmail;
            this.emptyState = mEdName;
            this.favsRecycler = mTvEmailErr;
            this.listView = mTvEmailErr;
            // mTvNumErr is a plain View parameter, so it must be a RecyclerView for variant 2 and
            // a CompoundButton for variant 4.
            this.rvTags = (RecyclerView) mTvNumErr;
            this.tagsList = mTvNumErr;
        } else if (variant == 4) {
            // Site manager: add icon, header row, quota card, empty state, sites list, adult switch.
            this.actionIcon = mEdNumber;
            this.openButton = mEdNumber;
            this.headerRow = (ImageTextBinding) mBtnLogin;
            this.adTemplate = (AdTemplateBinding) mEdEmail;
            this.addButtonContainer = (AdTemplateBinding) mEdEmail;
            this.emptyView = (SimpleRowBinding) mEdName;
            this.recyclerView = mTvEmailErr;
            this.adSwitch = (CompoundButton) mTvNumErr;
            this.adultSwitch = (CompoundButton) mTvNumErr;
        }
    }

    /** Variant 7: the create/edit favorite form (activity_create_favorite). */
    public FormBinding(ConstraintLayout rootView, ImageTextBinding toolbar, EditText name, EditText link,
            RecyclerView tags, AppCompatButton save) {
        this.variant = 7;
        this.rootView = rootView;
        this.mBtnLogin = save;
        this.mEdEmail = name;
        this.mEdName = link;
        this.mEdNumber = toolbar;
        this.mTvEmailErr = tags;
        // Variant 7 has no view for this slot, so code reading mTvNumErr must allow for null here.
        this.mTvNumErr = null;
        this.toolbar = toolbar;
        this.topSection = name;
        // name and link also fill firstInput and secondInput, the slots variant 6 uses for its
        // email and message, so one reader of those slots sees either form's two text fields.
        this.firstInput = name;
        this.linkInput = link;
        this.secondInput = link;
        this.tagsList = tags;
        this.button = save;
    }

    // Create/edit favorite (variant 7) names not shared with the other variants.
    public ImageTextBinding toolbar;
    public Object linkInput;

    // Site manager (variant 4) names of the slots above.
    public ImageView actionIcon;
    public View openButton;
    public ImageTextBinding headerRow;
    public AdTemplateBinding adTemplate;
    public AdTemplateBinding addButtonContainer;
    public SimpleRowBinding emptyView;
    public RecyclerView recyclerView;
    public CompoundButton adSwitch;
    public CompoundButton adultSwitch;

    // Favorites list (variant 2) names of the slots above.
    public Object iconView;
    public ImageTextBinding header;
    public AdTemplateBinding content;
    public Object toolbarBinding;
    public Object topSection;
    public Object emptyState;
    public RecyclerView favsRecycler;
    public Object listView;
    public RecyclerView rvTags;
    public Object tagsList;

    /**
     * Builds variant 5. The parameter order differs from the field order: tvDark comes from the
     * argument after the button, and summary comes from the last argument.
     */
    public FormBinding(ConstraintLayout rootView, AppCompatButton mBtnLogin, TextView mTvNumErr, TextView mEdEmail,
            TextView mEdName, TextView mEdNumber, TextView mTvEmailErr) {
        this.variant = 5;
        this.rootView = rootView;
        this.mBtnLogin = mBtnLogin;
        this.mTvNumErr = mTvNumErr;
        this.mEdEmail = mEdEmail;
        this.mEdName = mEdName;
        this.mEdNumber = mEdNumber;
        this.mTvEmailErr = mTvEmailErr;
        this.button = mBtnLogin;
        this.tvDark = mTvNumErr;
        this.tvLight = mEdEmail;
        this.cancel = mEdName;
        this.tvSystemDefault = mEdNumber;
        this.summary = mTvEmailErr;
    }

    /** Variant 6: the contact-us form. */
    public FormBinding(ConstraintLayout rootView, ImageView ivBack, TextView tvRating, Spinner spinnerSubject,
            EditText etEmail, EditText etMessage, TextView tvPrivacyPolicy, AppCompatButton btnSubmit) {
        this.variant = 6;
        this.rootView = rootView;
        // The generic slots take the same views in an order different from the parameters; for
        // example, mTvEmailErr holds the back arrow. tvPrivacyPolicy has no generic slot.
        this.mBtnLogin = btnSubmit;
        this.mEdEmail = etEmail;
        this.mEdName = etMessage;
        this.mEdNumber = spinnerSubject;
        this.mTvEmailErr = ivBack;
        this.mTvNumErr = tvRating;
        this.ivBack = ivBack;
        this.tvRating = tvRating;
        this.spinnerSubject = spinnerSubject;
        this.etEmail = etEmail;
        this.etMessage = etMessage;
        this.tvPrivacyPolicy = tvPrivacyPolicy;
        this.btnSubmit = btnSubmit;
        this.firstInput = etEmail;
        this.secondInput = etMessage;
        this.spinner = spinnerSubject;
    }

    /** The contact-us form (variant 6). */
    public static FormBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent, so the caller attaches getRoot() itself.
        View root = inflater.inflate(R.layout.contact_us_form, null, false);
        // The id order must match the casts in the return statement. For example, views[2] is cast
        // to Spinner, so swapping two ids gives a ClassCastException or binds the wrong view to a
        // name.
        int[] ids = {R.id.ivBack, R.id.tvRating, R.id.spinnerSubject, R.id.etEmail, R.id.etMessage,
                R.id.tvPrivacyPolicy, R.id.btnSubmit};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(root, ids[i]);
            // The loop stops at the first missing id, so the message names only that view even if
            // later ones are missing too.
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(ids[i]));
            }
        }
        return new FormBinding((ConstraintLayout) root, (ImageView) views[0], (TextView) views[1], (Spinner) views[2],
                (EditText) views[3], (EditText) views[4], (TextView) views[5], (AppCompatButton) views[6]);
    }

    @Override
    public final View getRoot() {
        // Each variant's cast needs a root of that type. The caller-chosen variant of the
        // ViewBinding constructor must be 2 or above, because its root is a ConstraintLayout and
        // variants 0 and 1 cast to scroll views.
        switch (variant) {
            case 0:
                return (ScrollView) rootView;
            case 1:
                return (NestedScrollView) rootView;
            case 2:
                return (ConstraintLayout) rootView;
            case 3:
                return (ConstraintLayout) rootView;
            case 4:
                return (ConstraintLayout) rootView;
            default:
                return (ConstraintLayout) rootView;
        }
    }
}
