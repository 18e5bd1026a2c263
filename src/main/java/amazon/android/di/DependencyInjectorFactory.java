/*
 * Finds a DependencyInjectorSupplier by loading the class named in a static string, calling its
 * public static no-argument getSingleton(), and caching the result. getDependencyInjector then
 * asks that cached supplier for an injector for the given Context. The first call does the
 * reflection while holding the class lock, and later calls reuse the cached supplier. Any failure
 * to load the class, find or call the method, or get a supplier back is thrown as an unchecked
 * exception. Because the field then stays null, the next call tries the binding again.
 */
package amazon.android.di;

import amazon.android.di.impl.DependencyInjectorSupplier;

import android.content.Context;
import android.util.Log;

import com.google.common.base.Throwables;
import com.google.common.base.Preconditions;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Returns an instance of a DependencyInjector with the method {@link DependencyInjectorFactory#getDependencyInjector(Context)}.
 *
 */
public class DependencyInjectorFactory {
    private DependencyInjectorFactory() {
    }

    private static String dependencyInjectorSupplierClassName =
            "amazon.android.di.impl.DependencyInjectorSupplierImpl";
    /**
     * Null until the first successful bind(); written and read only inside the synchronized
     * getDependencyInjectorSupplier.
     */
    private static DependencyInjectorSupplier dependencyInjectorSupplier;
    private static synchronized String getDependencyInjectorSupplierClassName() {
        return dependencyInjectorSupplierClassName;
    }


    /**
     * Returns a {@link DependencyInjector} from the bound {@link DependencyInjectorSupplier}.
     *
     * @param context - for the dependencyInjector
     */
    public static DependencyInjector getDependencyInjector(final Context context) {
        return getDependencyInjectorSupplier().get(context);
    }

    /**
     * Synchronized so that concurrent first callers run bind() one at a time and all get the
     * single supplier that was stored.
     */
    private static synchronized DependencyInjectorSupplier getDependencyInjectorSupplier() {

        if (dependencyInjectorSupplier == null) {
            dependencyInjectorSupplier = bind();
        }

        return dependencyInjectorSupplier;
    }

    /**
     * Use Java reflection to create an instance of the DependencyInjectorSupplier.
     */
    @SuppressWarnings("unchecked")
    private static final DependencyInjectorSupplier bind() {
        try {
            // getClassLoader() returns null for classes loaded by the bootstrap loader, in which
            // case the system class loader is used instead.
            final ClassLoader myCl = DependencyInjectorFactory.class.getClassLoader();
            @SuppressWarnings("rawtypes") final Class bindingClazz =
                    (myCl == null ? ClassLoader.getSystemClassLoader()
                            : myCl).loadClass(getDependencyInjectorSupplierClassName());

            try {
                final Method getSingletonMethod = bindingClazz.getMethod(
                        "getSingleton"
                );

                // getMethod only returns public methods, so this check in effect requires the
                // method to be static, which invoke(null) below depends on.
                Preconditions.checkState(
                        Modifier.isPublic(getSingletonMethod.getModifiers())
                                && Modifier.isStatic(getSingletonMethod.getModifiers()),
                        "The binding %s must have public static %s().",
                        bindingClazz,
                        "getSingleton"
                );

                // Passing a null receiver is valid only because the method is static, and no
                // arguments are passed.
                final Object singleton = getSingletonMethod.invoke(null);

                // instanceof is false for null, so a getSingleton() that returns null also fails
                // here with IllegalStateException.
                Preconditions.checkState(singleton instanceof DependencyInjectorSupplier,
                        "The binding's %s.%s must return a %s.",
                        bindingClazz,
                        "getSingleton",
                        DependencyInjectorSupplier.class.getName());
                Log.i("DIFramework", String.format(
                                "%s is bound with %s.",
                                DependencyInjectorFactory.class.getSimpleName(),
                                singleton
                        )
                );

                return (DependencyInjectorSupplier) singleton;

            } catch (final NoSuchMethodException e) {
                throw new IllegalStateException(
                        String.format(
                                "The binding %s must have public static %s().",
                                bindingClazz,
                                "getSingleton"
                        )
                );
            } catch (final InvocationTargetException e) {
                // Throwables.propagate wraps this checked exception in a RuntimeException, and
                // getSingleton's own exception is the cause of the wrapped exception.
                throw Throwables.propagate(e);
            } catch (final SecurityException e) {
                // SecurityException is already unchecked, so propagate rethrows it unchanged.
                throw Throwables.propagate(e);
            } catch (final IllegalAccessException e) {
                throw Throwables.propagate(e);
            }
        } catch (final ClassNotFoundException e) {
            // The missing class name goes in the message and the ClassNotFoundException is kept as
            // the cause.
            throw new IllegalStateException(
                    "No binding defined as the classpath doesn't contain " +
                            getDependencyInjectorSupplierClassName(),
                    e
            );
        }
    }
}
