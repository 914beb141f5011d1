/*
 * Serves as a typed list of SubscriptionHistoryItem entries built on ArrayList. Each typed
 * overload passes straight to the matching ArrayList method. Each Object override first checks the
 * argument's type and answers false or -1 for anything else, including null, without searching the
 * list. size goes through getSize, which calls ArrayList.size directly, so getSize must not call
 * size back or the two would recurse.
 */
package com.pelsanix.linkprotector.core.account.model.payload.subscription_history;

import androidx.annotation.Keep;
import androidx.compose.runtime.internal.StabilityInferred;

import java.util.ArrayList;

@Keep
@StabilityInferred(parameters = 1)
public final class SubscriptionHistory extends ArrayList<SubscriptionHistoryItem> {
    public boolean contains(SubscriptionHistoryItem subscriptionHistoryItem) {
        return super.contains((Object) subscriptionHistoryItem);
    }

    @Override
    public final boolean contains(Object obj) {
        if (obj instanceof SubscriptionHistoryItem) {
            return contains((SubscriptionHistoryItem) obj);
        }
        return false;
    }

    public int getSize() {
        return super.size();
    }

    public int indexOf(SubscriptionHistoryItem subscriptionHistoryItem) {
        return super.indexOf((Object) subscriptionHistoryItem);
    }

    @Override
    public final int indexOf(Object obj) {
        if (obj instanceof SubscriptionHistoryItem) {
            return indexOf((SubscriptionHistoryItem) obj);
        }
        return -1;
    }

    public int lastIndexOf(SubscriptionHistoryItem subscriptionHistoryItem) {
        return super.lastIndexOf((Object) subscriptionHistoryItem);
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (obj instanceof SubscriptionHistoryItem) {
            return lastIndexOf((SubscriptionHistoryItem) obj);
        }
        return -1;
    }

    /**
     * Behaves the same as removeAt; an index outside 0 to size minus 1 throws
     * IndexOutOfBoundsException from ArrayList.remove(int).
     */
    public final SubscriptionHistoryItem removeItemAt(int i) {
        return removeAt(i);
    }

    public boolean remove(SubscriptionHistoryItem subscriptionHistoryItem) {
        return super.remove((Object) subscriptionHistoryItem);
    }

    @Override
    public final boolean remove(Object obj) {
        if (obj instanceof SubscriptionHistoryItem) {
            return remove((SubscriptionHistoryItem) obj);
        }
        return false;
    }

    /**
     * ArrayList.remove(int) shifts later elements left by one. For example, on a list of 3,
     * removeAt(0) returns the first item and leaves 2.
     */
    public SubscriptionHistoryItem removeAt(int i) {
        return (SubscriptionHistoryItem) super.remove(i);
    }

    @Override
    public final int size() {
        return getSize();
    }
}
