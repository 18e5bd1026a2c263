/*
 * Annotation kept at runtime on methods, naming the LifecycleEvent subclasses whose dispatch
 * should call the marked method.
 */
package amazon.android.di.events;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a feature method that is invoked with each of the given lifecycle events.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ListensTo {
    Class<? extends LifecycleEvent>[] value();
}
