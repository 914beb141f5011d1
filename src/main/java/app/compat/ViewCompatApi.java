/*
 * Groups single-call wrappers around newer platform APIs. They cover text auto-size and tint
 * attributes registered with a view inspector's PropertyMapper, plus accessibility timeouts,
 * status bar contrast, TLS session tickets and forced dark mode in web views. No method holds
 * state; each forwards its arguments with fixed names or flag values.
 */
package app.compat;

import android.net.ssl.SSLSockets;
import android.view.Window;
import android.view.accessibility.AccessibilityManager;
import android.view.inspector.InspectionCompanion;
import android.view.inspector.PropertyMapper;
import android.webkit.WebSettings;

import java.util.function.IntFunction;

import javax.net.ssl.SSLSocket;

public abstract class ViewCompatApi {

    /**
     * Registers the named attribute with the mapper as an int property and returns the property id
     * the mapper assigns, which the caller keeps for writing values later.
     */
    public static int readAutoSizeMaxTextSize(PropertyMapper mapper, int propertyId) {
        return mapper.mapInt("autoSizeMaxTextSize", propertyId);
    }

    public static int readAutoSizeMinTextSize(PropertyMapper mapper, int propertyId) {
        return mapper.mapInt("autoSizeMinTextSize", propertyId);
    }

    public static int readAutoSizeStepGranularity(PropertyMapper mapper, int propertyId) {
        return mapper.mapInt("autoSizeStepGranularity", propertyId);
    }

    /**
     * The function turns each int value into a display name, so the inspector shows a named mode
     * rather than a number.
     */
    public static int readAutoSizeTextType(PropertyMapper mapper, int propertyId, IntFunction<String> autoSizeToString) {
        return mapper.mapIntEnum("autoSizeTextType", propertyId, autoSizeToString);
    }

    /**
     * Tint lists and tint modes are mapped as object properties, not ints.
     */
    public static int readBackgroundTint(PropertyMapper mapper, int propertyId) {
        return mapper.mapObject("backgroundTint", propertyId);
    }

    public static int readBackgroundTintMode(PropertyMapper mapper, int propertyId) {
        return mapper.mapObject("backgroundTintMode", propertyId);
    }

    public static int readButtonTint(PropertyMapper mapper, int propertyId) {
        return mapper.mapObject("buttonTint", propertyId);
    }

    public static int readButtonTintMode(PropertyMapper mapper, int propertyId) {
        return mapper.mapObject("buttonTintMode", propertyId);
    }

    public static int readCheckMarkTint(PropertyMapper mapper, int propertyId) {
        return mapper.mapObject("checkMarkTint", propertyId);
    }

    public static int readCheckMarkTintMode(PropertyMapper mapper, int propertyId) {
        return mapper.mapObject("checkMarkTintMode", propertyId);
    }

    public static int readDrawableTint(PropertyMapper mapper, int propertyId) {
        return mapper.mapObject("drawableTint", propertyId);
    }

    public static int readDrawableTintMode(PropertyMapper mapper, int propertyId) {
        return mapper.mapObject("drawableTintMode", propertyId);
    }

    public static int readTint(PropertyMapper mapper, int propertyId) {
        return mapper.mapObject("tint", propertyId);
    }

    /**
     * Built fresh for a caller to throw when properties are read before the mapper has been set
     * up.
     */
    public static InspectionCompanion.UninitializedPropertyMapException newUninitializedPropertyMapException() {
        return new InspectionCompanion.UninitializedPropertyMapException();
    }

    public static int getRecommendedTimeoutMillis(AccessibilityManager accessibilityManager, int originalTimeout) {
        // Flag 3 combines the icon and text content flags; the result is the timeout adjusted for
        // the user's accessibility setting.
        return accessibilityManager.getRecommendedTimeoutMillis(originalTimeout, 3);
    }

    public static void disableStatusBarContrastEnforced(Window window) {
        // Passing false stops the system from enforcing contrast behind the status bar.
        window.setStatusBarContrastEnforced(false);
    }

    public static void enableSessionTickets(SSLSocket sslSocket) {
        SSLSockets.setUseSessionTickets(sslSocket, true);
    }

    public static void enableForceDark(WebSettings webSettings) {
        // 2 is the WebSettings force-dark-on value.
        webSettings.setForceDark(2);
    }
}
