/*
 * Holds the views of one shortened-link row. inflate builds the row layout, uses parent only for
 * layout parameters, and adds the row to parent itself when attachToParent is true. It then looks
 * up the icon, path, destination, click count and status views by id without checks, so a field is
 * null when its id is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsanix.linkprotector.R;

/** View binding of layout item_shrunk_link (a row of ShrunkLinkAdapter). */
public final class ItemShrunkLinkBinding implements ViewBinding {
    private final View rootView;

    public final ImageView imageView;

    public final TextView tvPath;

    public final TextView tvDestination;

    public final TextView tvClicks;

    public final TextView tvStatus;

    private ItemShrunkLinkBinding(View rootView, ImageView imageView, TextView tvPath,
                                  TextView tvDestination, TextView tvClicks, TextView tvStatus) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.tvPath = tvPath;
        this.tvDestination = tvDestination;
        this.tvClicks = tvClicks;
        this.tvStatus = tvStatus;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * RecyclerView adapters must pass attachToParent false, because the list adds each row itself.
     * With true and a null parent, the addView call throws NullPointerException.
     */
    public static ItemShrunkLinkBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_shrunk_link, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ItemShrunkLinkBinding(root,
                ViewBindings.findChildViewById(root, R.id.iv_link_icon),
                ViewBindings.findChildViewById(root, R.id.tv_link_path),
                ViewBindings.findChildViewById(root, R.id.tv_link_destination),
                ViewBindings.findChildViewById(root, R.id.tv_link_clicks),
                ViewBindings.findChildViewById(root, R.id.tv_link_status));
    }
}
