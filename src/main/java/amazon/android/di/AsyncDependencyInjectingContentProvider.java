/*
 * ContentProvider base that keeps its runtime class name and holds a provider that builds its
 * dependency-injecting initializer only when get() is called.
 */
package amazon.android.di;

import amazon.android.di.internal.DependencyInjectingInitializer;
import amazon.android.di.internal.InitializingAndroidComponent;

import android.content.ContentProvider;

import javax.inject.Provider;

/**
 * A convenience wrapper around the ContentProvider
 * that allows for dependency injection to run correctly.
 */
public abstract class AsyncDependencyInjectingContentProvider extends ContentProvider implements InitializingAndroidComponent {
    private final String mComponentName = getClass().getSimpleName();
    private final Provider<DependencyInjectingInitializer> mDependencyInjectingInitializerProvider = new LazyDependencyInjectingInitializerProvider();
    
    /**
     * Each get() calls forContentProvider with the enclosing provider instance; nothing is cached
     * here, so every call repeats that call.
     */
    final class LazyDependencyInjectingInitializerProvider implements Provider<DependencyInjectingInitializer> {
        @Override
        public final DependencyInjectingInitializer get() {
            return DependencyInjectingInitializer.forContentProvider(AsyncDependencyInjectingContentProvider.this);
        }
    }
}
