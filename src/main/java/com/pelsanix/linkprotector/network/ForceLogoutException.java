/*
 * Empty checked exception; callers can tell it apart only by its class.
 */
package com.pelsanix.linkprotector.network;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 1)
public final class ForceLogoutException extends Exception {
}
