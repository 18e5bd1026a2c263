package com.amazon.avod.util;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.lang.reflect.Method;

/**
 * Reflection utility methods.
 */
public final class ReflectionUtils<T> implements MethodWrapper<T> {

    /** What a wrapper falls back to when its method can't be invoked. */
    public interface Fallback<A, T> { }

    public ReflectionUtils() { }

    /**
     * Wraps the given method bound to the given instance. The instance, method and fallback
     * must all be non-null.
     */
    ReflectionUtils(final Object instance, final Method method, final Fallback<Object[], T> fallback) {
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

        private Fallback<Object[], T> mNoOpFallback = new Fallback<Object[], T>() {};
        private MethodWrapper<T> mNoOpMethodWrapper = new MethodWrapper<T>() {};
        public MethodWrapper<T> createForInstance(final Object instance) {
            // Without a method, every call returns this factory's single shared no-op wrapper.
            return !mMethod.isPresent() ? mNoOpMethodWrapper : new ReflectionUtils<T>(instance, mMethod.get(), mNoOpFallback);
        }
    }
}
