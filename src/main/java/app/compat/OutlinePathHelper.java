/*
 * Forwards an outline and a path to Outline.setPath through a static helper marked not to be
 * inlined.
 */
package app.compat;

import android.graphics.Outline;
import android.graphics.Path;

import androidx.annotation.DoNotInline;
import androidx.annotation.NonNull;

public abstract class OutlinePathHelper {

    @DoNotInline
    public static void applyPath(@NonNull Outline outline, @NonNull Path path) {
        outline.setPath(path);
    }
}
