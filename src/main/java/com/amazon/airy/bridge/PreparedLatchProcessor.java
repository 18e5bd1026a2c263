package com.amazon.airy.bridge;

import com.amazon.airy.util.IPreparable;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Allows subclasses to defer the processing of an object until an {@link IPreparable} is prepared.
 * @param <T> the type of object to process
 */
abstract class PreparedLatchProcessor<T> implements IPreparable.IPreparedListener {
    private static final Logger log = LoggerFactory.getLogger(PreparedLatchProcessor.class);

    private final List<T> pendingObjects = new ArrayList<>();
    private final IPreparable preparable;

    protected PreparedLatchProcessor(IPreparable preparable) {
        this.preparable = preparable;
    }
    /**
     * While not prepared, objects are queued. Otherwise they are handled at once on the calling
     * thread.
     */
    protected final void processObject(T object) {
        if (!preparable.isPrepared()) {
            saveObjectForWhenPrepared(object);
        } else {
            handleObject(object);
        }
    }

    private synchronized void saveObjectForWhenPrepared(T object) {
        log.debug("{} is not yet prepared; adding {} to pending objects.", preparable, object);
        pendingObjects.add(object);
        // The listener is added once per queued object. A repeated onPrepared call finds the list
        // already cleared.
        preparable.addPreparedListener(this);
    }

    @Override
    public final synchronized void onPrepared() {
        log.info("{} is now prepared; loading pending commands {}",
                PreparedLatchProcessor.class.getSimpleName(), pendingObjects);

        // Objects are handled in queue order. The clear runs only after all succeed, so if one
        // throws, the list is kept.
        for (T object : pendingObjects) {
            handleObject(object);
        }
        pendingObjects.clear();
    }

    /** Implement this to handle the pending object. */
    protected abstract void handleObject(T object);
}
