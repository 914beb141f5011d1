/*
 * Wraps a toolbar view that is already inflated inside another layout. bind takes its root and
 * looks up the back image and the title text by id, with no inflation and no checks.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsanix.linkprotector.R;

/** View binding of layout layout_shortener_toolbar (the URL shortener's title bar). */
public final class ShortenerToolbarBinding implements ViewBinding {
    private final View rootView;

    public final ImageView imageView;

    public final TextView subtitleView;

    private ShortenerToolbarBinding(View rootView, ImageView imageView, TextView subtitleView) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.subtitleView = subtitleView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * The given view must be the toolbar's own root; the lookups search only its children and
     * return null for ids not found there.
     */
    public static ShortenerToolbarBinding bind(View root) {
        return new ShortenerToolbarBinding(root,
                ViewBindings.findChildViewById(root, R.id.iv_toolbar_back),
                ViewBindings.findChildViewById(root, R.id.tv_toolbar_title));
    }
}
