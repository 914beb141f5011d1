package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.pelsanix.linkprotector.utils.uicomponents.VerticalTextView;

/**
 * Fields are filled by position across three layouts, so names like cardView or tvHindi do not
 * give the widget type for every variant.
 */
public final class DetailCardBinding implements ViewBinding {
    // Which of the layouts sharing this class the binding was made for
    public final int layoutVariant;

    public final ConstraintLayout rootView;

    public final View cardView;

    public final View linearLayout1;
    
    public final TextView tvBody;
    
    public final TextView tvEnglish;
    
    public final TextView tvHindi;
    
    public final TextView tvPunjabi;

    public final View verticalTextView;

    /**
     * In variant 2 the CardView root goes into cardView while rootView holds the inner
     * ConstraintLayout; getRoot returns the card.
     */
    public DetailCardBinding(
            @NonNull CardView rootView,
            ConstraintLayout constraintLayout,
            LinearLayout shuffleLetters,
            TextView tvBody,
            TextView tvEnglish,
            TextView tvHindi,
            TextView tvPunjabi,
            VerticalTextView verticalTextView
    ) {
        this.layoutVariant = 2;
        this.rootView = constraintLayout;
        this.cardView = rootView;
        this.verticalTextView = verticalTextView;
        this.linearLayout1 = shuffleLetters;
        this.tvBody = tvBody;
        this.tvEnglish = tvEnglish;
        this.tvHindi = tvHindi;
        this.tvPunjabi = tvPunjabi;
    }

    /**
     * In variant 1, cardView and linearLayout1 receive TextViews.
     */
    public DetailCardBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull TextView tvBody,
            @NonNull TextView tvEnglish,
            @NonNull TextView cardView,
            @NonNull TextView linearLayout1,
            @NonNull TextView tvHindi,
            @NonNull TextView tvPunjabi,
            @NonNull View verticalTextView
    ) {
        this.layoutVariant = 1;
        this.rootView = rootView;
        this.tvBody = tvBody;
        this.tvEnglish = tvEnglish;
        this.cardView = cardView;
        this.linearLayout1 = linearLayout1;
        this.tvHindi = tvHindi;
        this.tvPunjabi = tvPunjabi;
        this.verticalTextView = verticalTextView;
    }

    /**
     * In variant 0, cardView holds the button, and the four EditTexts fill linearLayout1, tvHindi,
     * tvPunjabi and verticalTextView.
     */
    public DetailCardBinding(
            @NonNull ConstraintLayout rootView, @NonNull AppCompatButton btn,
            @NonNull EditText l1,
            @NonNull EditText l2,
            @NonNull EditText l3,
            @NonNull EditText l4,
            @NonNull TextView l5,
            @NonNull TextView l6
    ) {
        this.layoutVariant = 0;
        this.rootView = rootView;
        this.cardView = btn;
        this.linearLayout1 = l1;
        this.tvHindi = l2;
        this.tvPunjabi = l3;
        this.verticalTextView = l4;
        this.tvBody = l5;
        this.tvEnglish = l6;
    }

    @NonNull
    @Override
    public final View getRoot() {
        // Any variant other than 0 or 1 casts cardView to CardView; anything else stored there
        // throws ClassCastException.
        switch (layoutVariant) {
            case 0:
                return rootView;
            case 1:
                return rootView;
            default:
                return (CardView) cardView;
        }
    }
}
