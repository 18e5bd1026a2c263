package amazon.android.di.impl;

import amazon.android.di.DependencyInjector;

import android.content.Context;

import com.amazon.videoads.android.util.ThreadUtils;

import dagger.ObjectGraph;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generates {@link DependencyInjector} for given {@link Context}.
 */
public class DependencyInjectorSupplierImpl implements DependencyInjectorSupplier {
    private static final Logger LOGGER = LoggerFactory.getLogger(DependencyInjectorSupplierImpl.class);
    private static final DependencyInjectorSupplierImpl SINGLETON = new DependencyInjectorSupplierImpl();

    /**
     * Simple class to enable any class extending {@link Context} to support the dagger dependency injection modules
     */
    public interface IModuleSupportedContext {
        /**
         * Return set of dagger modules to include in injection for this instance
         * 
         * @return set of modules to include in injection for this instance
         */
        Collection<Object> getModules();
    }

    /**
     * Retrieve the singleton factory for the DI framework
     * 
     * @return The singleton factory for the DI framework to target
     */
    public static final DependencyInjectorSupplierImpl getSingleton() {
        return SINGLETON;
    }

    /**
     * Generate {@link DependencyInjector} to use to generate injectable dependencies
     * 
     * @param context
     *            - context to build the dependency injector for
     * 
     * @return {@link DependencyInjector} for the given {@link Context}
     */
    @Override
    public final DependencyInjector get(final Context context) {
        // Every call builds a new injector and therefore a new object graph. Nothing is cached per
        // context.
        return new ModuleSupportedDependencyInjector(context);
    }

    final class ModuleSupportedDependencyInjector implements DependencyInjector {
        private final ObjectGraph objectGraph;

        public ModuleSupportedDependencyInjector(final Context context) {
            // Precondition: the context must implement IModuleSupportedContext. Without it no
            // modules are known and construction throws IllegalStateException.
            if (!(context instanceof IModuleSupportedContext)) {
                throw new IllegalStateException(context + " does not implement " + IModuleSupportedContext.class.getSimpleName() + ", unable to get modules.");
            }
            final Collection<Object> modules = ((IModuleSupportedContext) context).getModules();

            // The graph is built from every module the context returns, in the collection's
            // iteration order.
            objectGraph = ObjectGraph.create(modules.toArray());
        }

        @Override
        public final void injectMembers(final Object obj) {
            // Callers must run this on a background thread. On the UI thread it throws before the
            // graph is touched.
            if (ThreadUtils.isCurrentThreadUiThread()) {
                throw new IllegalStateException("injectMembers must be called on a background thread!");
            }
            objectGraph.inject(obj);
        }

    }
}
