package com.amazon.videoads.concurrent;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Used to annotate what threads the method should be called on.
 */
@Retention(RetentionPolicy.SOURCE)
@Target(value = { ElementType.METHOD })
public @interface CallingThreads {

    // Threads the annotated method may be called on. SOURCE retention means this is dropped at
    // compile time and cannot be read by reflection.
    ThreadName[] value();

}
