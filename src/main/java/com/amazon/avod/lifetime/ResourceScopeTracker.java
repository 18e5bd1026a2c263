package com.amazon.avod.lifetime;

import com.amazon.avod.threading.UIThreadUtils;
import com.amazon.avod.util.Preconditions2;
import com.amazon.avod.util.Throwables2;
import com.google.common.base.Preconditions;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Tracks the life time of resources and reports an error if the construct which contains them goes out of scope without
 * the associated resources being released.
 *
 * <p>A resource is any {@link Object} which should be explicitly released when it is no longer in use.</p>
 *
 * <p>This class may be interacted with from any thread. Synchronization is handled internally.</p>
 */
public final class ResourceScopeTracker {
    /** The context which defines the resource scope for the resources being tracked */
    private final Object mObject;

    /** A map of references to {@link Object} which we consider to be live */
    private final Map<Object, ResourceInfo> mResources = new IdentityHashMap<>();

    /** Once this context has been shutdown, the {@link #mResources} map no longer accepts {@link Object}. */
    private boolean mIsShutdown = false;

    /** Used for synchronization */
    private final Object mLock = new Object();

    /**
     * Constructor.
     *
     * @param object The context object which defines the scope for the resources we are tracking. Should not be null.
     */
    public ResourceScopeTracker(final Object object) {
        // The context is only used for its simple class name in messages, so rejecting null here
        // lets every later message use it without a check.
        this.mObject = Preconditions.checkNotNull(object, "object");
    }

    /**
     * Informs the resource scope tracker that a resource has been acquired.
     *
     * <p>This method may be called from any thread.</p>
     *
     * @param resource A {@link Object} to track. This may not be null.
     */
    public final void acquire(final Object resource) {
        Preconditions.checkNotNull(resource, "resource");

        synchronized (mLock) {
            // After shutdown the leak report has already run, so a resource acquired now could
            // never be reported; acquiring then fails hard instead.
            Preconditions.checkState(!mIsShutdown,
                    "Cannot acquire resource %s (%s) after shutdown for context (%s)",
                    resource.getClass().getSimpleName(),
                    resource.toString(),
                    mObject.getClass().getSimpleName());

            // The map compares keys by identity, so equal but distinct resources are tracked
            // separately. Acquiring the same instance twice replaces its entry with a fresh
            // allocation site, and one release then clears it.
            mResources.put(resource, new ResourceInfo(resource));
        }
    }

    /**
     * Informs the resource scope tracker that a resource has been released.
     *
     * <p>This method may be called from any thread.</p>
     *
     * @param resource The {@link Object} being released.
     */
    public final void release(final Object resource) {
        Preconditions.checkNotNull(resource, "resource");

        synchronized (mLock) {
            // Release after shutdown fails hard too, even for a resource that was still live when
            // shutdown ran.
            Preconditions.checkState(!mIsShutdown,
                    "Cannot release resource %s (%s) after shutdown for context (%s)",
                    resource.getClass().getSimpleName(),
                    resource.toString(),
                    mObject.getClass().getSimpleName());

            // Releasing a resource that is not live is only reported weakly.
            Preconditions2.checkStateWeakly(mResources.remove(resource) != null,
                    "Release called for a resource which is not live (%s)",
                    resource);
        }

    }

    /**
     * Informs the resource scope tracker that the scope has ended.
     *
     * <p>This method may be called from any thread.</p>
     */
    public final void shutdown() {
        synchronized (mLock) {
            Preconditions.checkState(!mIsShutdown,
                    "Duplicate call to shutdown resource tracker for context (%s)",
                    this.mObject.getClass().getSimpleName());
            // Set before the report loop, so if a report throws, the tracker still counts as shut
            // down and the finalizer does not flag it again.
            mIsShutdown = true;
            // Entries are not removed here. If one report throws, the remaining leaked resources
            // go unreported.
            for (final ResourceInfo resourceInfo : mResources.values()) {
                final Throwable resourceAllocationSite = resourceInfo.mResourceAllocationSite;
                final String resourceName = resourceInfo.toString();
                String errorMessage = String.format("Resources were acquired but never released (%s)", resourceName);
                if (resourceAllocationSite != null) {
                    // The cause carries the stack trace captured when the resource was acquired.
                    errorMessage += "\nSee the cause of this exception for the origin of the leak";
                }
                Throwables2.propagateIfWeakMode("ResourceLeak",
                        (resourceAllocationSite != null)
                                ? new ResourceScopeTracker.LeakedResourceException(errorMessage, resourceAllocationSite)
                                : new ResourceScopeTracker.LeakedResourceException(errorMessage));
            }
        }
    }

    @Override
    protected final void finalize() throws Throwable {
        // The runtime discards exceptions thrown from a finalizer, so the failure is handed to the
        // UI thread to surface it.
        try {
            // Check that the tracker was shut down by the time it is finalized.
            synchronized (mLock) {
                Preconditions.checkState(mIsShutdown,
                        "Resource tracker was not shutdown prior to GC for context (%s)",
                        mObject.getClass().getSimpleName());
            }

        } catch (final RuntimeException e) {
            // The exception is not raised from the finalizer; it is reported by posting it to the UI thread.
            UIThreadUtils.reportException(e);

        } finally {
            // In finally so superclass finalization runs whether or not the check passed.
            super.finalize();
        }
    }

    /** Defines a class used to internally represent live resources */
    final class ResourceInfo {
        /** The resource which is live */
        private final Object mResource;

        /** Reference to the allocation site of the resource for debugging purposes. Intended to be a Throwable. */
        private final Throwable mResourceAllocationSite;

        /**
         * Constructor
         *
         * @param resource The {@link Object} which needs to be released. Must not be null.
         */
        private ResourceInfo(final Object resource) {
            this.mResource = Preconditions.checkNotNull(resource, "resource");

            final String message = String.format("Stack trace where resource was acquired for object (%s)",
                    mObject.getClass().getSimpleName());
            // Built on the acquiring thread inside acquire(), so its stack trace records the
            // acquire call site. It becomes the cause of the leak exception.
            this.mResourceAllocationSite = new Throwable(message);
        }

        @Override
        public final String toString() {
            // A resource of class Foo whose toString is "f1" renders as "Foo (f1)".
            return String.format("%s (%s)",
                    mResource.getClass().getSimpleName(),
                    mResource.toString());
        }
    }

    /** Defines an exception for use in raising as an error about leaked resources. */
    static final class LeakedResourceException extends RuntimeException {
        /**
         * Constructor
         *
         * @param message The exception message
         * @param cause Reference to something meaningful which caused this exception
         */
        LeakedResourceException(final String message, final Throwable cause) {
            super(message, cause);
        }

        /**
         * Constructor
         *
         * @param message The exception message
         */
        LeakedResourceException(final String message) {
            super(message);
        }
    }
}
