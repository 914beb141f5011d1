package app.binding;

import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class ScrollRecyclerBinding implements ViewBinding {
    // Which of the layouts sharing this class the binding was made for
    public final int layoutVariant;

    public final NestedScrollView rootView;

    public final ImageTextBinding innerBinding;

    public final RecyclerView recyclerView;

    /**
     * layoutVariant is stored as given with no range check; any value other than 0 takes the
     * default branch.
     */
    public ScrollRecyclerBinding(NestedScrollView rootView, ImageTextBinding innerBinding, RecyclerView recyclerView, int layoutVariant) {
        this.layoutVariant = layoutVariant;
        this.rootView = rootView;
        this.innerBinding = innerBinding;
        this.recyclerView = recyclerView;
    }

    @Override
    public final View getRoot() {
        // Both branches return the same NestedScrollView, so layoutVariant never changes what
        // getRoot yields.
        switch (layoutVariant) {
            case 0:
                return rootView;
            default:
                return rootView;
        }
    }
}
