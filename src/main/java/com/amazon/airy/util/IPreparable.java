package com.amazon.airy.util;

/** May be prepared at some unknown time. */
public interface IPreparable {

    /**
     * PreparedLatchProcessor uses this to flush objects it queued before preparation.
     */
    interface IPreparedListener {
        void onPrepared();
    }

    boolean isPrepared();
    void addPreparedListener(IPreparedListener listener);
}
