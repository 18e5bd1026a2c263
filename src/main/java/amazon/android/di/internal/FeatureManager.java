package amazon.android.di.internal;

import amazon.android.di.events.Feature;
import amazon.android.di.events.FeatureInvocationException;
import amazon.android.di.events.FeatureRegistrationException;
import amazon.android.di.events.LifecycleEvent;
import amazon.android.di.events.ListensTo;

import com.amazon.avod.perf.Profiler;
import com.amazon.avod.perf.Profiler.TraceLevel;
import com.amazon.avod.perf.TraceKey;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Collection of {@link LifecycleEvent} listeners. Events can be dispatched using objects containing annotated {@link ListensTo} methods. Classes
 * containing the {@link ListensTo} methods can then be registered with an {@link FeatureManager}. Whenever an {@link LifecycleEvent}
 * is {@link #invoke(LifecycleEvent)}'ed each feature class will be invoked if it declares a listener method for that event; any registered
 * features that do not declare listener methods for the given event will be skipped.
 */
public final class FeatureManager {

    /**
     * Cached map of Activity class to Feature objects registered as instance fields of it.
     */
    private static final Multimap<Class<?>, Field> CACHED_ACTIVITY_FEATURE = new Multimap<Class<?>, Field>();

    /**
     * Cached map of Feature class to LifecycleEvent objects that is listened to by {@link ListensTo} annotated method.
     */
    private static final Multimap<Class<?>, Method> CACHED_FEATURE_LISTENERS = new Multimap<Class<?>, Method>();

    /** Multimap instance of features and their corresponding event handler methods that should be notified of the event. */
    private final Multimap<Class<? extends LifecycleEvent>, EventListenerInvoker> mFeatures = new Multimap<Class<? extends LifecycleEvent>, EventListenerInvoker>();

    /**
     * Removes all registered features.
     */
    public final void clear() {
        mFeatures.clear();
    }

    /**
     * Registers an {@link Object} to receive {@link LifecycleEvent} events.
     * 
     * @param obj The {@link Object} to register as a feature. Should contain methods marked as ListensTo.
     */
    public final void register(final Object obj) {
        final TraceKey traceKey = Profiler.beginTrace(TraceLevel.INFO, "Feature:register(%s)", obj.getClass().getSimpleName());
        try {
            // first figure out which fields (features) belong to the activity
            Class<?> activityClazz = obj.getClass();
            // The field scan runs once per activity class. The result is cached in a static map
            // shared by every FeatureManager instance. A class with no @Feature fields is still
            // cached, as an empty set.
            if (!CACHED_ACTIVITY_FEATURE.containsKey(activityClazz)) {
                List<Field> fields = new LinkedList<Field>();

                // Walks the class, its superclasses and their direct interfaces up to Object, so
                // @Feature fields declared on parent classes are included.
                for (Class<?> clazz : getInheritanceChain(activityClazz, Object.class)) {
                    Field[] declaredFields = clazz.getDeclaredFields();
                    for (Field field : declaredFields) {
                        if (field.isAnnotationPresent(Feature.class)) {
                            // Lets private @Feature fields be read below. Cached Field objects
                            // keep this flag.
                            field.setAccessible(true);
                            fields.add(field);
                        }
                    }
                }

                // now add those fields to our cache
                CACHED_ACTIVITY_FEATURE.putAll(activityClazz, fields);
            }

            // now fetch it ... our activity may not have any features
            for (Field field : CACHED_ACTIVITY_FEATURE.get(activityClazz)) {
                // cool, we have a feature
                try {
                    // A null field value fails on getClass and is rethrown below as
                    // FeatureRegistrationException naming the field's type.
                    Object feature = field.get(obj);
                    Class<?> featureClazz = feature.getClass();

                    // now check what kind of lifecycle events the feature is interested in
                    if (!CACHED_FEATURE_LISTENERS.containsKey(featureClazz)) {
                        // Listener methods are cached per feature class: every @ListensTo method
                        // on the class, its superclasses and their direct interfaces.
                        List<Method> listeners = new LinkedList<Method>();

                        for (Class<?> clazz : getInheritanceChain(featureClazz, Object.class)) {
                            for (Method method : clazz.getDeclaredMethods()) {
                                if (method.isAnnotationPresent(ListensTo.class) && !isOverriddenListener(method, featureClazz)) {
                                    method.setAccessible(true);
                                    listeners.add(method);
                                }
                            }
                        }

                        CACHED_FEATURE_LISTENERS.putAll(featureClazz, listeners);
                    }

                    // the feature's listener methods tell us which events it is interested in
                    Collection<Method> listeners = CACHED_FEATURE_LISTENERS.get(featureClazz);
                    for (Method listener : listeners) {
                        // setup an invoker for them
                        final ListensTo listensToAnno = listener.getAnnotation(ListensTo.class);
                        // A listener with no annotation or a null value is rejected. The catch
                        // below rethrows this as FeatureRegistrationException.
                        if (null == listensToAnno || null == listensToAnno.value()) {
                            throw new IllegalArgumentException("Couldn't validate listener: " + listener);
                        }
                        // One invoker is created per method and registered under every event type
                        // its annotation lists. Invokers are new objects each time, so registering
                        // the same object twice makes its listeners fire twice.
                        final EventListenerInvoker invoker = new EventListenerInvoker(feature, listener);
                        for (Class<? extends LifecycleEvent> eventType : listensToAnno.value()) {
                            mFeatures.put(eventType, invoker);
                        }
                    }
                } catch (final Exception e) {
                    throw new FeatureRegistrationException(String.format("Couldn't register %s for %s",
                            field.getType(), obj.getClass()), e);
                }
            }
        } finally {
            Profiler.endTrace(traceKey);
        }
    }

    /**
     * Notifies the LifecycleEventListener for a given {@link LifecycleEvent} that the give event has occurred.
     * 
     * @param event the event that has occurred.
     */
    public final void invoke(final LifecycleEvent event) {
        final TraceKey traceKey = Profiler.beginTrace(TraceLevel.INFO, "Feature:invoke(%s)", event.getClass().getSimpleName());

        try {
            // Walk the event class hierarchy so that invoking a derived event
            // type will also invoke the base event listeners.
            for (Class<?> clazz : getInheritanceChain(event.getClass(), Object.class)) {
                // Superclasses and interfaces that are not LifecycleEvent types are skipped.
                // Because the chain is a HashSet, the order between base and derived listeners is
                // unspecified.
                if (!LifecycleEvent.class.isAssignableFrom(clazz)) {
                    continue;
                }

                Class<? extends LifecycleEvent> type = clazz.asSubclass(LifecycleEvent.class);

                if (!mFeatures.containsKey(type)) {
                    continue;
                }

                // Invokers for one type are held in a set, so their call order is unspecified too.
                for (EventListenerInvoker invoker : mFeatures.get(type)) {
                    invoker.invoke(event);
                }
            }
        } finally {
            Profiler.endTrace(traceKey);
        }
    }

    /**
     * True when a class between {@code start} and the method's own class declares the same listener again. Calling the
     * overridden method would reach that override through virtual dispatch, so only the override is registered.
     */
    private static boolean isOverriddenListener(final Method method, final Class<?> start) {
        if (Modifier.isPrivate(method.getModifiers()) || Modifier.isStatic(method.getModifiers())) {
            return false;
        }
        for (Class<?> c = start; c != null && !c.equals(method.getDeclaringClass()); c = c.getSuperclass()) {
            try {
                final Method m = c.getDeclaredMethod(method.getName(), method.getParameterTypes());
                if (!Modifier.isPrivate(m.getModifiers()) && !Modifier.isStatic(m.getModifiers())
                        && m.isAnnotationPresent(ListensTo.class)) {
                    return true;
                }
            } catch (final NoSuchMethodException e) {
                // not declared on this class
            }
        }
        return false;
    }

    /**
     * Gets all classes on the inheritance chain of the {@code start} class. This includes the {@code start} class itself, all interfaces of the
     * {@code start} class and all superclass.
     * 
     * @param start The base class of the inheritance chain.
     * @param stop The limit of how far up the inheritance chain to go. This class will <em>not</em> be included in the collection of classes.
     * @param <T> The superclass {@code start} inherits from.
     * @return The list of classes the {@code start} inherits from.
     */
    private static <T> Collection<Class<?>> getInheritanceChain(final Class<? extends T> start, final Class<? super T> stop) {
        // A set, so an interface reached from several classes appears only once. Only direct
        // interfaces of each class are added, not the interfaces they extend.
        final Set<Class<?>> allClasses = new HashSet<Class<?>>();

        Class<?> clazz = start;
        // The stop class is excluded, and a null superclass also ends the walk. Example: Derived
        // extends Base implements I, with stop Object, gives {Derived, I, Base}.
        while (clazz != null && !clazz.equals(stop)) {
            allClasses.add(clazz);
            final Class<?>[] interfaces = clazz.getInterfaces();
            for (final Class<?> interfaze : interfaces) {
                allClasses.add(interfaze);
            }
            clazz = clazz.getSuperclass();
        }

        return allClasses;
    }

    /**
     * Method invoker which traces each invocation with the feature class and event names.
     */
    static final class EventListenerInvoker {
        private final Object mOn;
        private final Method mMethod;

        public EventListenerInvoker(final Object on, final Method method) {
            mOn = on;
            mMethod = method;
        }

        public final Object invoke(final LifecycleEvent event) {
            String methodName = event == null ? "null" : event.getClass().getSimpleName();
            final String className = mOn.getClass().getSimpleName();
            final TraceKey traceKey = Profiler.beginTrace(TraceLevel.DEBUG, "Feature:invoke:%s:%s", className, methodName);

            try {
                // The event is passed as the only argument. A listener with any other signature
                // raises IllegalArgumentException, reported as FeatureInvocationException.
                return mMethod.invoke(mOn, event);
            } catch (final IllegalAccessException e) {
                throw new FeatureInvocationException(createErrorMessage(event, "method visibility error"), e);
            } catch (final IllegalArgumentException e) {
                throw new FeatureInvocationException(createErrorMessage(event, "unexpected method signature"), e);
            } catch (final InvocationTargetException e) {
                // An exception thrown inside a listener comes out as a plain RuntimeException
                // whose cause is the InvocationTargetException.
                throw new RuntimeException(createErrorMessage(event, "exception thrown during invocation"), e);
            } finally {
                Profiler.endTrace(traceKey);
            }
        }

        private final String createErrorMessage(final LifecycleEvent event, final String msg) {
            return String.format("Could not invoke %s (arg: %s) on %s - %s", mMethod, event.getClass(), mOn.getClass(), msg);
        }
    }
}
