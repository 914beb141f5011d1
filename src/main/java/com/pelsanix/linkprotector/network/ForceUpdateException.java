/*
 * Declares a bare checked exception; it adds nothing to Exception.
 */
package com.pelsanix.linkprotector.network;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 1)
public final class ForceUpdateException extends Exception {
}
