package com.amazon.videoads.android.app.di;

import amazon.android.di.DependencyInjector;
import amazon.android.di.impl.DependencyInjectorSupplierImpl;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;

import com.google.common.base.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extends service to give it injection capabilities
 * @param <T> The constrained type
 */
public abstract class AsyncDependencyInjectingService<T extends Context>
        extends Service
        implements DependencyInjectorSupplierImpl.IModuleSupportedContext, Supplier<DependencyInjector> {
    private static final Logger log = LoggerFactory.getLogger(AsyncDependencyInjectingService.class);
    private InjectionManager<T> injectionManager;
    /**
     * The same binder instance is returned for every bind.
     */
    private AsyncBinder binder = new AsyncBinder();

    /**
     * Binds injection
     */
    public class AsyncBinder extends Binder {
        /**
         * The callback is held until injection completes and then runs on the injection manager's
         * executor, never on the calling thread.
         */
        public void getServiceWhenReady(final IInjectCallback<T> callback) {
            injectionManager.addInjectCompleteCallback(callback);
        }
    }

    /**
     * Checks if injection is complete
     * @return True if injection is complete, otherwise false
     */
    protected boolean isInjectionComplete() {
        // injectionManager is null before onCreate, so this returns false instead of throwing.
        return injectionManager != null && injectionManager.isInjectionComplete();
    }

    @Override
    public final void onCreate() {
        log.debug("{} received onCreate with {}", AsyncDependencyInjectingService.class.getSimpleName());
        super.onCreate();
        // SERIAL_EXECUTOR runs one task at a time in submission order. Queued work therefore runs
        // after injection and in the order it was queued.
        injectionManager = new InjectionManager<>(AsyncTask.SERIAL_EXECUTOR, this);
        injectionManager.createInjector();
        // Injection may still be running on the executor at this point, so injected fields can be
        // null here.
        onCreateBeforeInject();
    }

    @Override
    public final int onStartCommand(final Intent intent, int flags, final int startId) {
        log.debug("{} received onStartCommand with {}",
                AsyncDependencyInjectingService.class.getSimpleName(),
                intent);
        // Runs synchronously. The after-inject half may run later on a background thread.
        onStartCommandBeforeInject(intent, flags, startId);
        final int currentFlags = flags;
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                log.debug("Calling onStartCommandAfterInject");
                AsyncDependencyInjectingService.this.onStartCommandAfterInject(intent, currentFlags, startId);
            }
        };
        // Work queued here runs once injection completes, even if onDestroy has already been
        // called by then.
        injectionManager.executeOrQueueRunnable(runnable);
        // The start state is returned immediately and does not wait for injection.
        return getServiceStartState();
    }

    @Override
    public final void onDestroy() {
        log.debug("{} received onDestroy with {}", AsyncDependencyInjectingService.class.getSimpleName());
        super.onDestroy();
        // If injection has not finished by now, onDestroyAfterInject is skipped entirely.
        // onCleanUp always runs.
        if(injectionManager.isInjectionComplete()) {
            log.debug("Calling onDestroyAfterInject");
            onDestroyAfterInject();
        }

        log.debug("Calling onCleanup");
        onCleanUp();
    }

    @Override
    public final boolean onUnbind(final Intent intent) {
        log.debug("{} received onUnbind with {}", AsyncDependencyInjectingService.class.getSimpleName());
        onUnbindBeforeInject(intent);

        // Unbind work queued before injection completes may run after this method returns.
        injectionManager.executeOrQueueRunnable(new Runnable() {
            @Override
            public void run() {
                log.debug("Calling onUnbindAfterInject");
                AsyncDependencyInjectingService.this.onUnbindAfterInject(intent);
            }
        });

        // Return false to indicate we are not interested in binding again
        return false;
    }

    @Override
    public final IBinder onBind(final Intent intent) {
        return binder;
    }

    /**
     * Returns the dependency injector
     * @return The dependency injector
     */
    @Override
    public DependencyInjector get() {
        // Null before onCreate, and also until the background task has created the injector.
        return injectionManager == null ? null : injectionManager.get();
    }

    /**
     * Override to set the return value your service needs from the onStartCommand() method.
     *
     * @return The start state of the service
     */
    public abstract int getServiceStartState();

    /**
     * Asks client to clean up resources
     */
    public abstract void onCleanUp();

    /**
     * Called during onCreate before injection has completed. Injected members are not available here yet.
     */
    public abstract void onCreateBeforeInject();

    /**
     * Called during onDestroy if injection has completed
     */
    public abstract void onDestroyAfterInject();

    /**
     * Invoked after injection is completed onStartCommand.
     * @param intent The Intent supplied to onStartCommand
     * @param flags Flags for onStartCommand
     * @param startId Start ID passing through onStartCommand
     */
    public abstract void onStartCommandAfterInject(Intent intent, int flags, int startId);

    /**
     * Invoked immediately prior to injection onStartCommand.
     * @param intent The Intent supplied to onStartCommand
     * @param flags flags for onStartCommand
     * @param startId Start ID passing through onStartCommand
     */
    public abstract void onStartCommandBeforeInject(Intent intent, int flags, int startId);

    /**
     * Invoked after injection is completed onUnbind.
     * @param intent The Intent supplied to onUnbind(Intent)
     */
    public abstract void onUnbindAfterInject(Intent intent);

    /*
     * Invoked immediately prior to injection onUnbind.
     *
     * @param intent The Intent supplied to onUnbind(Intent)
     */
    public abstract void onUnbindBeforeInject(Intent intent);
}
