package com.amazon.airy;

import com.amazon.airy.util.IPreparable;

import java.util.Collection;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Class to hold the prepared state of an IPreparable. Thread-safe.
 */
class PreparedStateHolder implements IPreparable {
    private final Collection<IPreparedListener> preparedListeners;
    private final AtomicBoolean isPrepared;


    PreparedStateHolder() {
        this.preparedListeners = new HashSet<>();
        this.isPrepared = new AtomicBoolean(false);
    }

    /**
     * Sets the prepared state to true (exactly once), and calls onPrepared for
     * each change handler currently listening for a change.
     */
    void setPrepared() {
        // getAndSet lets only the first caller notify listeners. Listeners run on that caller's
        // thread while the lock is held.
        if (!this.isPrepared.getAndSet(true)) {
            synchronized (this.preparedListeners) {
                for (IPreparedListener listener : this.preparedListeners) {
                    listener.onPrepared();
                }
            }
        }
    }

    @Override
    public boolean isPrepared() {
        return isPrepared.get();
    }

    @Override
    public void addPreparedListener(IPreparedListener listener) {
        // When already prepared, the listener runs at once on the calling thread and is not
        // stored. The HashSet keeps equal listeners only once.
        boolean prepared;
        synchronized (this.preparedListeners) {
            prepared = isPrepared.get();
            if (!prepared) {
                this.preparedListeners.add(listener);
            }
        }
        if (prepared) {
            listener.onPrepared();
        }
    }
}
