package com.amazon.avod.util;

import com.google.common.base.Preconditions;

/**
 * This class contains preconditions that can be used in standard and weak modes. The tough love
 * ({@link Preconditions}) standard mode will always throw an exception. The weak mode will throw an
 * exception in only some contexts (ie - in eng and releasedebug builds); otherwise the failure is
 * logged.
 * <p>
 * Use a standard mode check when the condition will only be false in either a programming mistake
 * contained within this codebase, or hardware or OS failure. Use weak mode precondition when the
 * condition may fail due to data received externally that is not under our control.
 */
public final class Preconditions2 {
    // Reflectively looks up ClassLoader#findLoadedClass and binds it to the system class loader;
    // the resulting wrapper is not kept.
    static {
        // A failed lookup is logged by the factory and does not stop this class from loading.
        new ReflectionUtils.MethodWrapperFactory<>(ClassLoader.class, "findLoadedClass", String.class)
                .createForInstance(ClassLoader.getSystemClassLoader());
    }

    /**
     * Checks a condition in weak mode.
     * 
     * @param expression a boolean expression.
     * @param errorMessageTemplate the template for the exception error message.
     * @param errorMessageArgs the arguments to be substituted into the error message template.
     *            Arguments are converted to strings using
     *            {@link String#valueOf(Object)}.
     */
    public static void checkStateWeakly(final boolean expression,
            final String errorMessageTemplate,
            final Object... errorMessageArgs) {
        try {
            // Guava throws IllegalStateException with the formatted message, and the catch below
            // takes any RuntimeException.
            Preconditions.checkState(expression, errorMessageTemplate, errorMessageArgs);
        } catch (final RuntimeException e) {
            // If weak crashes are off, this only logs and returns, so the caller carries on past a
            // failed check.
            Throwables2.propagateIfWeakMode(e);
        }
    }
}
