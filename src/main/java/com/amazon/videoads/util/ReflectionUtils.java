/*
 * Reads public fields and calls public methods by name through reflection. The result is cast to
 * whatever type the caller expects, and any failure is rethrown unchecked.
 */
package com.amazon.videoads.util;

import com.google.common.base.Throwables;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ReflectionUtils {
    private static final Logger log = LoggerFactory.getLogger(ReflectionUtils.class);

    @SuppressWarnings("unchecked")
    public static <T> T getPublicField(final Object object, final String fieldName) {
        try {
            // The cast is unchecked, so a wrong T fails only later, with ClassCastException at the
            // caller's assignment.
            return (T) object.getClass().getField(fieldName).get(object);
        } catch (Exception e) {
            log.debug("Unable to get field {} for {}.", fieldName, object, e);
            throw Throwables.propagate(e);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T invokeMethod(final Object object, final String method, final Object... methodArguments) {
        // Parameter types come from the arguments' runtime classes, so getMethod needs an exact
        // match: an Integer argument will not find a method that takes int. A null argument throws
        // NullPointerException before the try.
        final Class<?>[] argumentTypes = new Class[methodArguments.length];

        for (int i = 0; i < methodArguments.length; i++ ) {
            argumentTypes[i] = methodArguments[i].getClass();
        }

        try {
            return (T) object.getClass().getMethod(method, argumentTypes).invoke(object, methodArguments);
        } catch (Exception e) {
            log.debug("Unable to use reflection to invoke {} on {}.", method, object.getClass().getSimpleName());
            throw Throwables.propagate(e);
        }
    }
}
