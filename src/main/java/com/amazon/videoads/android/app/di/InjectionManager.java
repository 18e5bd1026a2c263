/*
 * Runs dependency injection for a service on a background executor and holds back other work until
 * that injection finishes. createInjector submits a task that builds the injector and then calls
 * injectMembers. injectMembers wraps the injection in an InjectRunnable, which reports completion
 * through injectQueuedMembersCallback on the same executor. That callback sets
 * isInjectionComplete, submits every runnable queued so far, and clears the queue. Before that
 * point, executeOrQueueRunnable and addInjectCompleteCallback append to queuedRunnables; after it,
 * they submit straight to the executor.
 */
package com.amazon.videoads.android.app.di;

import amazon.android.di.DependencyInjector;
import amazon.android.di.impl.DependencyInjectorSupplier;
import amazon.android.di.impl.DependencyInjectorSupplierImpl;

import android.content.Context;

import com.google.common.base.Supplier;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class InjectionManager<T extends Context> implements Supplier<DependencyInjector> {
    private static final Logger log = LoggerFactory.getLogger(InjectionManager.class);

    private static final DependencyInjectorSupplier INJECTOR_SUPPLIER = DependencyInjectorSupplierImpl.getSingleton();

    private final Executor executor;
    /**
     * Volatile because the injector is written on the executor thread while get() and
     * InjectRunnable read it without taking the lock.
     */
    private volatile DependencyInjector dependencyInjector;
    private final AsyncDependencyInjectingService<T> objectToInject;

    /**
     * Only ever moves from false to true, inside injectQueuedMembersCallback while the manager's
     * lock is held.
     */
    volatile boolean isInjectionComplete;
    /**
     * A plain ArrayList, so every read and write happens inside a block synchronized on this
     * manager.
     */
    final List<Runnable> queuedRunnables = new ArrayList<>();

    // Creates the injector, then injects members into the service outside of the lock,
    // since injectMembers synchronizes on its own.
    final Runnable injectorCreationAndInitialInjectionRunnable = new Runnable() {
        @Override
        public void run() {
            // The write is made under the same lock that injectMembers uses for its null check, so
            // a task is either queued before the injector exists or submitted after it does.
            synchronized (InjectionManager.this) {
                dependencyInjector = INJECTOR_SUPPLIER.get(objectToInject);
            }

            log.info("Created injector {}, proceeding to inject members into {}.",
                dependencyInjector, objectToInject);
            // The injector has already been assigned at this point, so injectMembers submits the
            // InjectRunnable at once instead of queuing it.
            injectMembers(objectToInject, injectQueuedMembersCallback);
        }
    };

    private final IInjectCallback<AsyncDependencyInjectingService<T>> injectQueuedMembersCallback =
            new IInjectCallback<AsyncDependencyInjectingService<T>>() {
                @Override
                public void onInjectComplete(final AsyncDependencyInjectingService<T> injectedObject) {
                    synchronized(InjectionManager.this) {
                        log.info("Marking isInjectionComplete as true for {}", objectToInject);
                        // The flag is set and the queue drained under one lock. A concurrent
                        // executeOrQueueRunnable either queues before the drain or sees true and
                        // submits directly, so no runnable is left stranded in the list.
                        isInjectionComplete = true;

                        log.debug("Executed queued runnables");
                        // The runnables are submitted in the order they were queued. With a serial
                        // executor such as AsyncTask.SERIAL_EXECUTOR, they also run in that order.
                        for (final Runnable runnable : queuedRunnables) {
                            executeRunnableOnBackgroundThread(runnable);
                        }

                        log.debug("Clearing queued runnables as all have been executed.");
                        queuedRunnables.clear();
                    }
                }
            };

    InjectionManager(final Executor executor, final AsyncDependencyInjectingService<T> objectToInject) {
        this.executor = executor;
        this.objectToInject = objectToInject;
    }

    /**
     * Check if injection is complete
     * @return True if injection is complete, otherwise false
     */
    public boolean isInjectionComplete() {
        return isInjectionComplete;
    }

    void createInjector() {
        executeRunnableOnBackgroundThread(injectorCreationAndInitialInjectionRunnable);
    }

    <V> void injectMembers(final V objectToInject, final IInjectCallback<V> callback) {
        // InjectCompleteRunnable does nothing if the callback is null, so callers may pass null
        // when they don't need notification.
        final Runnable callbackRunnable = new InjectCompleteRunnable<V>(callback, objectToInject);
        final Runnable runnable = new InjectRunnable<V>(this, objectToInject,
                executor, callbackRunnable);
        log.info("Created {} to inject {} on a background thread.", runnable, objectToInject);
        synchronized (this) {
            if(dependencyInjector == null) {
                queuedRunnables.add(runnable);
            } else {
                executeRunnableOnBackgroundThread(runnable);
            }
        }
    }

    synchronized void addInjectCompleteCallback(final IInjectCallback<T> callback) {
        // The service itself is what the callback receives, cast to T without a runtime check.
        final Runnable callbackRunnable = new InjectCompleteRunnable<>(callback, (T) objectToInject);
        if(!isInjectionComplete) {
            queuedRunnables.add(callbackRunnable);
        } else {
            // The lock is already held and the flag is true, so this call always submits
            // immediately rather than queuing.
            executeOrQueueRunnable(callbackRunnable);
        }
    }

    synchronized void executeOrQueueRunnable(final Runnable runnable) {
        log.debug("Injection is complete is {}", isInjectionComplete);
        if (isInjectionComplete) {
            executeRunnableOnBackgroundThread(runnable);
        } else {
            queuedRunnables.add(runnable);
        }
    }

    private void executeRunnableOnBackgroundThread(final Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * Returns the dependency injector
     * @return The dependency injector
     */
    @Override
    public DependencyInjector get() {
        return dependencyInjector;
    }

    /**
     * Runs on the executor. It reads the injector from the supplier at run time, not when it is
     * constructed, and fails with IllegalStateException if no injector exists yet.
     */
    static final class InjectRunnable<T> implements Runnable {
        private static final Logger log = LoggerFactory.getLogger(InjectRunnable.class);
        private final Supplier<DependencyInjector> dependencyInjectorSupplier;
        private final T object;
        private final Executor executor;
        private final Runnable injectionCompleteRunnable;

        /**
         * Constructs a new Inject runnable instance with the given parameter
         * @param dependencyInjectorSupplier, the dependency injector supplier interface which be used for injection
         * @param object, the object that will be injected
         * @param executor, the executor on which the completion code will be run.
         * @param injectionCompleteRunnable, the code to be executed on completion
         */
        public InjectRunnable(final Supplier<DependencyInjector> dependencyInjectorSupplier, final T object,
                              final Executor executor, final Runnable injectionCompleteRunnable) {
            this.dependencyInjectorSupplier = dependencyInjectorSupplier;
            this.object = object;
            this.executor = executor;
            this.injectionCompleteRunnable = injectionCompleteRunnable;
        }

        @Override
        public final void run() {
            final DependencyInjector dependencyInjector = dependencyInjectorSupplier.get();
            if(dependencyInjector == null) {
                throw new IllegalStateException("Unable to inject members into {} since the injector is null.");
            }

            log.debug("Injecting members into {}.", object);
            dependencyInjector.injectMembers(object);
            // Completion is submitted as a separate task instead of being run inline. With a
            // serial executor, it therefore runs after any task already waiting ahead of it.
            executor.execute(injectionCompleteRunnable);
        }
    }
}
