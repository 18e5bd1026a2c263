package com.amazon.avod.util;

/**
 * A method bound to an instance, as {@link ReflectionUtils.MethodWrapperFactory} creates it.
 */
public interface MethodWrapper<T> {
}
