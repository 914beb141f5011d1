/*
 * Binds the transaction-history screen. inflate checks four ids, wraps the header bar in a nested
 * ImageTextBinding and keeps the list beside it, and getHeaderFeature hands that nested binding to
 * callers.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsanix.linkprotector.R;

public final class ScrollRecyclerBinding implements ViewBinding {
    // Which of the layouts sharing this class the binding was made for
    public final int layoutVariant;

    public final NestedScrollView rootView;

    public final ImageTextBinding innerBinding;

    public final RecyclerView recyclerView;

    public ScrollRecyclerBinding(NestedScrollView rootView, ImageTextBinding innerBinding, RecyclerView recyclerView, int layoutVariant) {
        this.layoutVariant = layoutVariant;
        this.rootView = rootView;
        this.innerBinding = innerBinding;
        this.recyclerView = recyclerView;
    }

    /** The header bar (transaction history: its imageView is the back control, titleView the title). */
    public ImageTextBinding getHeaderFeature() {
        return innerBinding;
    }

    /** The transaction-history screen (layout activity_transaction_history). */
    public static ScrollRecyclerBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.activity_transaction_history, null, false);
        // The loop only checks that each view exists and names the first one absent; the views are
        // fetched again below with their concrete types.
        int[] ids = {R.id.th_header, R.id.th_back, R.id.th_title, R.id.th_list};
        for (int id : ids) {
            if (ViewBindings.findChildViewById(root, id) == null) {
                throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
            }
        }
        ConstraintLayout header = ViewBindings.findChildViewById(root, R.id.th_header);
        // th_back is read as a TextView, so the back control must be a TextView in the layout or
        // this assignment throws ClassCastException.
        TextView back = ViewBindings.findChildViewById(root, R.id.th_back);
        TextView title = ViewBindings.findChildViewById(root, R.id.th_title);
        RecyclerView list = ViewBindings.findChildViewById(root, R.id.th_list);
        // back is passed for two parameters, and imageView is then pointed at it as well, so the
        // header's back control is reached through imageView.
        ImageTextBinding headerBinding = new ImageTextBinding(header, title, back, back);
        headerBinding.imageView = back;
        // The root is cast to NestedScrollView, the only root type this class stores.
        return new ScrollRecyclerBinding((NestedScrollView) root, headerBinding, list, 0);
    }

    @Override
    public final View getRoot() {
        switch (layoutVariant) {
            case 0:
                return rootView;
            default:
                return rootView;
        }
    }
}
