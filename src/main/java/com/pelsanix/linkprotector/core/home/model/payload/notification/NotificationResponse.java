/*
 * Holds NotificationResponseItem entries in a plain ArrayList. The Object-typed overrides check
 * the argument's type and answer false or -1 for anything else, then delegate to typed overloads
 * that call ArrayList directly; remove(int) and size() route through removeAt and getSize.
 */
package com.pelsanix.linkprotector.core.home.model.payload.notification;

import androidx.annotation.Keep;
import androidx.compose.runtime.internal.StabilityInferred;

import java.util.ArrayList;

@Keep
@StabilityInferred(parameters = 1)
public final class NotificationResponse extends ArrayList<NotificationResponseItem> {
    public static final int $stable = 0;

    public boolean contains(NotificationResponseItem notificationResponseItem) {
        return super.contains((Object) notificationResponseItem);
    }

    @Override // java.util.ArrayList, java.util.AbstractCollection, java.util.Collection, java.util.List
    public final boolean contains(Object obj) {
        // Null fails this check, so contains(null) is false even if the list holds a null entry.
        if (obj instanceof NotificationResponseItem) {
            return contains((NotificationResponseItem) obj);
        }
        return false;
    }

    public int getSize() {
        return super.size();
    }

    public int indexOf(NotificationResponseItem notificationResponseItem) {
        return super.indexOf((Object) notificationResponseItem);
    }

    @Override // java.util.ArrayList, java.util.AbstractCollection, java.util.Collection, java.util.List
    public final int indexOf(Object obj) {
        if (obj instanceof NotificationResponseItem) {
            return indexOf((NotificationResponseItem) obj);
        }
        return -1;
    }

    public int lastIndexOf(NotificationResponseItem notificationResponseItem) {
        return super.lastIndexOf((Object) notificationResponseItem);
    }

    @Override // java.util.ArrayList, java.util.AbstractCollection, java.util.Collection, java.util.List
    public final int lastIndexOf(Object obj) {
        // A null or non-item argument gives -1 without scanning the list.
        if (obj instanceof NotificationResponseItem) {
            return lastIndexOf((NotificationResponseItem) obj);
        }
        return -1;
    }

    /**
     * Only the first element equal to the argument is removed; later duplicates stay.
     */
    public boolean remove(NotificationResponseItem notificationResponseItem) {
        return super.remove((Object) notificationResponseItem);
    }

    @Override // java.util.ArrayList, java.util.AbstractCollection, java.util.Collection, java.util.List
    public final boolean remove(Object obj) {
        if (obj instanceof NotificationResponseItem) {
            return remove((NotificationResponseItem) obj);
        }
        return false;
    }

    /**
     * removeAt returns the removed item and shifts later items left; an index outside 0..size()-1
     * throws IndexOutOfBoundsException.
     */
    @Override // java.util.ArrayList, java.util.List
    public final NotificationResponseItem remove(int i) {
        return removeAt(i);
    }

    public NotificationResponseItem removeAt(int i) {
        return (NotificationResponseItem) super.remove(i);
    }

    /**
     * getSize reads ArrayList's count directly, so size() and getSize() agree.
     */
    @Override // java.util.ArrayList, java.util.AbstractCollection, java.util.Collection, java.util.List
    public final int size() {
        return getSize();
    }
}
