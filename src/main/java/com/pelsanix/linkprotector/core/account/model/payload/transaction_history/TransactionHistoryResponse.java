/*
 * Serves as a typed list of TransactionHistoryAdapterItem entries built on ArrayList. The typed
 * overloads of contains, indexOf, lastIndexOf and remove call the ArrayList versions unchanged.
 * The Object overrides only delegate when the argument is a TransactionHistoryAdapterItem; any
 * other value, null included, gets false or -1 straight away. size reaches ArrayList.size through
 * getSize, and that call must stay on super to avoid endless recursion between the two.
 */
package com.pelsanix.linkprotector.core.account.model.payload.transaction_history;

import androidx.annotation.Keep;
import androidx.compose.runtime.internal.StabilityInferred;

import java.util.ArrayList;

@Keep
@StabilityInferred(parameters = 1)
public final class TransactionHistoryResponse extends ArrayList<TransactionHistoryAdapterItem> {
    public boolean contains(TransactionHistoryAdapterItem transactionHistoryAdapterItem) {
        return super.contains((Object) transactionHistoryAdapterItem);
    }

    @Override
    public final boolean contains(Object obj) {
        if (obj instanceof TransactionHistoryAdapterItem) {
            return contains((TransactionHistoryAdapterItem) obj);
        }
        return false;
    }

    public int getSize() {
        return super.size();
    }

    public int indexOf(TransactionHistoryAdapterItem transactionHistoryAdapterItem) {
        return super.indexOf((Object) transactionHistoryAdapterItem);
    }

    @Override
    public final int indexOf(Object obj) {
        if (obj instanceof TransactionHistoryAdapterItem) {
            return indexOf((TransactionHistoryAdapterItem) obj);
        }
        return -1;
    }

    public int lastIndexOf(TransactionHistoryAdapterItem transactionHistoryAdapterItem) {
        return super.lastIndexOf((Object) transactionHistoryAdapterItem);
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (obj instanceof TransactionHistoryAdapterItem) {
            return lastIndexOf((TransactionHistoryAdapterItem) obj);
        }
        return -1;
    }

    /**
     * Delegates to removeAt, so it has the same index rules: 0 up to size minus 1, otherwise
     * IndexOutOfBoundsException.
     */
    public final TransactionHistoryAdapterItem removeItemAt(int i) {
        return removeAt(i);
    }

    public boolean remove(TransactionHistoryAdapterItem transactionHistoryAdapterItem) {
        return super.remove((Object) transactionHistoryAdapterItem);
    }

    @Override
    public final boolean remove(Object obj) {
        if (obj instanceof TransactionHistoryAdapterItem) {
            return remove((TransactionHistoryAdapterItem) obj);
        }
        return false;
    }

    /**
     * Removes by position through ArrayList.remove(int) and returns the removed element; the
     * elements after it move down one index.
     */
    public TransactionHistoryAdapterItem removeAt(int i) {
        return (TransactionHistoryAdapterItem) super.remove(i);
    }

    @Override
    public final int size() {
        return getSize();
    }
}
