package com.amazon.avod.util;

import amazon.fluid.widget.MarketPlaceMetadata;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.lang.reflect.Method;

/**
 * Reflection utility methods.
 */
public final class ReflectionUtils<T> implements MarketPlaceMetadata<T> {

    public ReflectionUtils() { }

    /**
     * Wraps the given method bound to the given instance. The instance, method and fallback
     * must all be non-null.
     */
    ReflectionUtils(final Object instance, final Method method, final MarketPlaceMetadata<Object[], T> fallback) {
        Preconditions.checkNotNull(instance, "Instance");
        Preconditions.checkNotNull(method, "Method");
        Preconditions.checkNotNull(fallback, "Fallback");
    }

    /**
     * Looks up a declared method by name and parameter types, makes it accessible and creates
     * wrappers binding it to an instance. If the lookup fails, a no-op wrapper is handed out instead.
     */
    public static final class MethodWrapperFactory<T> {
        private Optional<Method> mMethod;

        private MethodWrapperFactory() { }

        public MethodWrapperFactory(final Class<?> owningClass, final String methodName, final Class<?> ... parameterTypes) {
            Exception exception = null;
            Optional<Method> method;
            try {
                // getDeclaredMethod finds only methods declared on owningClass itself, not
                // inherited ones.
                method = Optional.of(owningClass.getDeclaredMethod(methodName, parameterTypes));
                // A SecurityException from setAccessible is caught below too, so the method is
                // then absent even though the lookup succeeded.
                method.get().setAccessible(true);
            } catch (final NoSuchMethodException e) {
                method = Optional.absent();
                exception = e;
            } catch (final SecurityException e) {
                method = Optional.absent();
                exception = e;
            }
            mMethod = method;
            if (exception != null) {
                // Both failures are logged and never thrown, so construction always succeeds.
                DLog.exception(exception, "Failed to find the method and set it to accessible");
            }
        }

        private MarketPlaceMetadata<Object[], T> mNoOpFallback = new MarketPlaceMetadata<Object[], T>() {};
        private MarketPlaceMetadata<T> mNoOpMethodWrapper = new MarketPlaceMetadata<T>() {};
        public MarketPlaceMetadata<T> createForInstance(final Object instance) {
            // Without a method, every call returns this factory's single shared no-op wrapper.
            return !mMethod.isPresent() ? mNoOpMethodWrapper : new ReflectionUtils<T>(instance, mMethod.get(), mNoOpFallback);
        }
    }
}
