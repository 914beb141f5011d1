/*
 * Forwards an outline and a path to Outline.setConvexPath through a static helper marked not to be
 * inlined.
 */
package app.compat;

import android.graphics.Outline;
import android.graphics.Path;

import androidx.annotation.DoNotInline;
import androidx.annotation.NonNull;

public abstract class OutlineConvexPathHelper {

    @DoNotInline
    public static void applyConvexPath(@NonNull Outline outline, @NonNull Path path) {
        outline.setConvexPath(path);
    }
}
