/*
 * Binds a row in which image_arrow and text_title must exist; bind checks both but keeps only the
 * root, so callers look up the child views themselves.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsanix.linkprotector.R;

public final class SimpleRowBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    public SimpleRowBinding(ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public final View getRoot() {
        return rootView;
    }

    public static SimpleRowBinding bind(View rootView) {
        int id;
        // id follows the lookup in progress. A null result breaks out of the block, and the throw
        // names that id: image_arrow when both views are absent.
        missingId: {
            id = R.id.image_arrow;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView != null) {
                id = R.id.text_title;
                TextView textView = ViewBindings.findChildViewById(rootView, id);
                if (textView != null) {
                    return new SimpleRowBinding((ConstraintLayout) rootView);
                }
            }
            break missingId;
        }
        String missingId1 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId1));
    }
}
