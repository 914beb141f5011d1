/*
 * Holds typed references to the views of one inflated chooser layout so callers avoid repeated
 * lookups. inflate creates the view tree and passes it to bind, which finds each required child by
 * id and either returns a binding holding all of them or throws naming the first id it could not
 * find. Once built, the fields never change and always point into the same tree as getRoot.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsanix.linkprotector.R;

/** View binding of layout browser (BrowserChooserDialog: manual or one-time default-browser setup). */
public final class BrowserBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot, typed as the layout's ConstraintLayout root.
     */
    private final ConstraintLayout rootView;

    public final ImageView closeButton;

    public final TextView manualOption;

    public final TextView runtimeOption;

    public final LinearLayout manualSection;

    public final ImageView manualIcon;

    public final RecyclerView manualList;

    public final LinearLayout runtimeSection;

    public final ImageView runtimeIcon;

    public final RecyclerView runtimeList;

    public final AppCompatButton button;

    /**
     * Private, so bind is the only way to get an instance and every field is checked non-null
     * first.
     */
    private BrowserBinding(ConstraintLayout rootView,
            ImageView closeButton,
            TextView manualOption,
            TextView runtimeOption,
            LinearLayout manualSection,
            ImageView manualIcon,
            RecyclerView manualList,
            LinearLayout runtimeSection,
            ImageView runtimeIcon,
            RecyclerView runtimeList,
            AppCompatButton button) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.manualOption = manualOption;
        this.runtimeOption = runtimeOption;
        this.manualSection = manualSection;
        this.manualIcon = manualIcon;
        this.manualList = manualList;
        this.runtimeSection = runtimeSection;
        this.runtimeIcon = runtimeIcon;
        this.runtimeList = runtimeList;
        this.button = button;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static BrowserBinding inflate(LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes have no container to apply to and are
        // dropped.
        return inflate(inflater, null, false);
    }

    public static BrowserBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout parameters here; attaching is done below so bind always
        // receives the layout's own root, not the parent.
        View root = inflater.inflate(R.layout.browser, parent, false);
        // attachToParent needs a non-null parent, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static BrowserBinding bind(View rootView) {
        // One id variable is reused so that missing always reports the lookup that failed.
        int id;
        id = R.id.close_button;
        ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
        if (closeButton == null) return missing(rootView, id);
        id = R.id.manual_option;
        TextView manualOption = ViewBindings.findChildViewById(rootView, id);
        if (manualOption == null) return missing(rootView, id);
        id = R.id.runtime_option;
        TextView runtimeOption = ViewBindings.findChildViewById(rootView, id);
        if (runtimeOption == null) return missing(rootView, id);
        id = R.id.manual_section;
        LinearLayout manualSection = ViewBindings.findChildViewById(rootView, id);
        if (manualSection == null) return missing(rootView, id);
        id = R.id.manual_icon;
        ImageView manualIcon = ViewBindings.findChildViewById(rootView, id);
        if (manualIcon == null) return missing(rootView, id);
        id = R.id.manual_list;
        RecyclerView manualList = ViewBindings.findChildViewById(rootView, id);
        if (manualList == null) return missing(rootView, id);
        id = R.id.runtime_section;
        LinearLayout runtimeSection = ViewBindings.findChildViewById(rootView, id);
        if (runtimeSection == null) return missing(rootView, id);
        id = R.id.runtime_icon;
        ImageView runtimeIcon = ViewBindings.findChildViewById(rootView, id);
        if (runtimeIcon == null) return missing(rootView, id);
        id = R.id.runtime_list;
        RecyclerView runtimeList = ViewBindings.findChildViewById(rootView, id);
        if (runtimeList == null) return missing(rootView, id);
        id = R.id.button;
        AppCompatButton button = ViewBindings.findChildViewById(rootView, id);
        if (button == null) return missing(rootView, id);
        // The cast requires the view passed to bind to be a ConstraintLayout; any other root fails
        // here with ClassCastException.
        return new BrowserBinding((ConstraintLayout) rootView, closeButton, manualOption, runtimeOption, manualSection, manualIcon, manualList, runtimeSection, runtimeIcon, runtimeList, button);
    }

    private static BrowserBinding missing(View rootView, int id) {
        // Never returns normally; the return type only lets callers write return missing(...). The
        // message gives the full resource name in the form package:id/entry, e.g. ending in
        // id/close_button.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }

    /** The sheet's main button under the name app.ui.clicks.ActionClickListener 6 reads. */
    public AppCompatButton getBrowserButton() {
        // Returns the same object as the button field.
        return button;
    }
}
