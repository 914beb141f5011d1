/*
 * Checked exception with no message, cause or fields; only its type carries meaning.
 */
package com.pelsanix.linkprotector.network;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 1)
public final class ForceActivateException extends Exception {
}
