package app.binding;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Six loosely typed slots shared by several layouts. Cast each field according to variant.
 */
public final class FormBinding implements ViewBinding {
    // Which layout this binding was created for; selects the type of the root view.
    public final int variant;
    public final ViewGroup rootView;
    public final Object mBtnLogin;
    public final Object mEdEmail;
    public final Object mEdName;
    public final Object mEdNumber;
    public final View mTvEmailErr;
    public final View mTvNumErr;

    /**
     * A FrameLayout root works only with variant 0 (when it is a ScrollView) or variant 1 (when it
     * is a NestedScrollView). Any other variant makes getRoot cast it to ConstraintLayout, which
     * throws.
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
    }

    /**
     * variant must be 2 or higher, because 0 and 1 cast the root to a scroll view. Here three
     * slots hold nested bindings rather than views.
     */
    public FormBinding(ConstraintLayout rootView, ImageView mEdNumber, HeaderBarBinding mBtnLogin,
            SectionBinding mEdEmail, ImageTextBinding mEdName, RecyclerView mTvEmailErr, View mTvNumErr, int variant) {
        this.variant = variant;
        this.rootView = rootView;
        this.mEdNumber = mEdNumber;
        this.mBtnLogin = mBtnLogin;
        this.mEdEmail = mEdEmail;
        this.mEdName = mEdName;
        this.mTvEmailErr = mTvEmailErr;
        this.mTvNumErr = mTvNumErr;
    }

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
    }

    @Override
    public final View getRoot() {
        // Variants 3 and 5 are fixed by their constructors, and both resolve to ConstraintLayout.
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
