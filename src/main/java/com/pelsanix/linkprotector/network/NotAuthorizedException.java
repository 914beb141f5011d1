/*
 * A checked exception with no members beyond those of Exception.
 */
package com.pelsanix.linkprotector.network;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 1)
public final class NotAuthorizedException extends Exception {
}
