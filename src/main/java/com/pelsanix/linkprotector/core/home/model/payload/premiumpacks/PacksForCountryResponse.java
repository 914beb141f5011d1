/*
 * Wraps PacksForCountryResponseItem entries in an ArrayList. Its Object-typed contains, indexOf,
 * lastIndexOf and remove reject arguments of other types up front, returning false or -1.
 * Otherwise they forward to typed overloads that call the ArrayList methods through super. Index
 * removal and size() pass through removeAt and getSize.
 */
package com.pelsanix.linkprotector.core.home.model.payload.premiumpacks;

import androidx.annotation.Keep;
import androidx.compose.runtime.internal.StabilityInferred;

import java.util.ArrayList;

@Keep
@StabilityInferred(parameters = 1)
public final class PacksForCountryResponse extends ArrayList<PacksForCountryResponseItem> {
    public static final int $stable = 0;

    public boolean contains(PacksForCountryResponseItem packsForCountryResponseItem) {
        return super.contains((Object) packsForCountryResponseItem);
    }

    @Override // java.util.ArrayList, java.util.AbstractCollection, java.util.Collection, java.util.List
    public final boolean contains(Object obj) {
        // A null argument is not an instance, so it is reported absent even when a null element is
        // stored.
        if (obj instanceof PacksForCountryResponseItem) {
            return contains((PacksForCountryResponseItem) obj);
        }
        return false;
    }

    public int getSize() {
        return super.size();
    }

    public int indexOf(PacksForCountryResponseItem packsForCountryResponseItem) {
        return super.indexOf((Object) packsForCountryResponseItem);
    }

    @Override // java.util.ArrayList, java.util.AbstractCollection, java.util.Collection, java.util.List
    public final int indexOf(Object obj) {
        // For example, indexOf("x") returns -1 at once, since a String can never be an element
        // here.
        if (obj instanceof PacksForCountryResponseItem) {
            return indexOf((PacksForCountryResponseItem) obj);
        }
        return -1;
    }

    public int lastIndexOf(PacksForCountryResponseItem packsForCountryResponseItem) {
        return super.lastIndexOf((Object) packsForCountryResponseItem);
    }

    @Override // java.util.ArrayList, java.util.AbstractCollection, java.util.Collection, java.util.List
    public final int lastIndexOf(Object obj) {
        if (obj instanceof PacksForCountryResponseItem) {
            return lastIndexOf((PacksForCountryResponseItem) obj);
        }
        return -1;
    }

    /**
     * Delegates via super; matching uses the item's equals, and only the first match is removed.
     */
    public boolean remove(PacksForCountryResponseItem packsForCountryResponseItem) {
        return super.remove((Object) packsForCountryResponseItem);
    }

    @Override // java.util.ArrayList, java.util.AbstractCollection, java.util.Collection, java.util.List
    public final boolean remove(Object obj) {
        if (obj instanceof PacksForCountryResponseItem) {
            return remove((PacksForCountryResponseItem) obj);
        }
        return false;
    }

    @Override // java.util.ArrayList, java.util.List
    public final PacksForCountryResponseItem remove(int i) {
        return removeAt(i);
    }

    /**
     * ArrayList.remove(int) throws IndexOutOfBoundsException for a negative index or one at or
     * past size(), and returns the element it took out.
     */
    public PacksForCountryResponseItem removeAt(int i) {
        return (PacksForCountryResponseItem) super.remove(i);
    }

    @Override // java.util.ArrayList, java.util.AbstractCollection, java.util.Collection, java.util.List
    public final int size() {
        return getSize();
    }
}
