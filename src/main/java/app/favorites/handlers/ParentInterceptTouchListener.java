/*
 * Stops a touched view's parent from taking over the gesture until the finger lifts; both type
 * values behave the same way.
 */
package app.favorites.handlers;

import android.view.MotionEvent;
import android.view.View;

import com.pelsanix.linkprotector.core.bulkdetect.view.BulkDetectActivity;
import com.pelsanix.linkprotector.core.favorites.view.CreateFavoriteActivity;

import kotlin.reflect.KProperty;

public final class ParentInterceptTouchListener implements View.OnTouchListener {

    public final int type;

    public ParentInterceptTouchListener(int i) {
        this.type = i;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent event) {
        switch (this.type) {
            case 0:
                KProperty[] kPropertyArr = CreateFavoriteActivity.delegatedProperties4;
                // Requested on every event so the parent stays blocked for the whole gesture.
                // Masking the action with 255 and comparing it to 1 detects ACTION_UP, which lifts
                // the block.
                view.getParent().requestDisallowInterceptTouchEvent(true);
                if ((event.getAction() & 255) == 1) {
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Returning false leaves the event to the view's own handling.
                return false;
            default:
                KProperty[] kPropertyArr2 = BulkDetectActivity.delegates;
                view.getParent().requestDisallowInterceptTouchEvent(true);
                if ((event.getAction() & 255) == 1) {
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
        }
    }
}
