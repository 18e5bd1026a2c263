/*
 * Turns a synchronous Guava Supplier into one that yields Futures. decorate wraps the supplier in
 * an AsyncSupplier that uses the injected executor, and each get on that wrapper submits a task
 * which calls the wrapped supplier on the executor's threads.
 */
package com.amazon.videoads.concurrent;

import com.google.common.base.Supplier;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AsyncSupplierDecorator {
    private final ExecutorService executorService;

    @Inject
    public AsyncSupplierDecorator(ExecutorService executorService) {
        this.executorService = executorService;
    }

    public <T> Supplier<Future<T>> decorate(final Supplier<T> supplier) {
        return new AsyncSupplier<T>(supplier, executorService);
    }

    static class AsyncSupplier<T> implements Supplier<Future<T>> {
        private final Supplier<T> supplier;
        private final ExecutorService executorService;

        public AsyncSupplier(final Supplier<T> supplier, final ExecutorService executorService) {
            this.supplier = supplier;
            this.executorService = executorService;
        }

        @Override
        public Future<T> get() {
            // Nothing is cached, so the wrapped supplier runs once per get. An exception it throws
            // comes out of the returned Future's get rather than from this call.
            return executorService.submit(new Callable<T>() {
                @Override
                public T call() throws Exception {
                    return supplier.get();
                }
            });
        }
    }
}
