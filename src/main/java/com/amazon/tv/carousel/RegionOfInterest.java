package com.amazon.tv.carousel;

import java.util.ArrayList;

/**
 * A class that implements region of interest management. Supports a transactional system
 * which executes listeners when the outermost transaction is completed and the region has changed.
 *
 */
public final class RegionOfInterest {
	
    private final ArrayList<RegionOfInterestListener> listeners = new ArrayList<RegionOfInterestListener>();
    /**
     * Nesting depth. Only the outermost endTransaction applies its values; arguments to inner ends
     * are dropped.
     */
    private int mNumberOfTransactions = 0;

    /**
     * If this region of interest is empty or uninitialized, it's value is (0, 0). The two public
     * members bound the region of interest.
     */
    public int first = 0;
    public int second = 0;

	public RegionOfInterest() {}

	/**
	 * Starts a transaction. Each start must have a corresponding end.
	 */
	public final void startTransaction() {
		mNumberOfTransactions++;
	}

	/**
	 * Ends a transaction, which triggers callbacks to listeners if there is a difference between start and end.
	 * @param first
     * @param second
	 */
	public final void endTransaction(int first, int second) {
		// An end with no open transaction is ignored.
		if(mNumberOfTransactions > 0) {
			mNumberOfTransactions--;

			// the change happened at this point, so trigger the callback
			if(mNumberOfTransactions == 0) {
				// Listeners get the new bounds as arguments while the fields still hold the old
				// ones.
				if(first != this.first || second != this.second) {
					final int s = listeners.size();
					for(int i = 0; i < s; ++i) {
						listeners.get(i).onRegionOfInterestChanged(first, second);
					}
				}
				this.first = first;
				this.second = second;
			}
		}
	}

	/**
	 * Clamp the region of interest: first to [0, length), second to [0, length].
	 * @param length maximum length to cap the region of interest to.
	 */
	public final void clamp(int length) {
		// Example with length 10: first 12 becomes 9, second 12 becomes 10. Length 0 gives (0, 0).
		first = Math.max(0, Math.min(first, length - 1));
		second = Math.max(0, Math.min(second, length));
	}

	public final void addListener(RegionOfInterestListener l) {
		listeners.add(l);
	}

	public final void removeListener(RegionOfInterestListener l) {
		listeners.remove(l);
	}

}
