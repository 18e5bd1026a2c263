package amazon.android.di.impl;

import amazon.android.di.DependencyInjector;

import android.content.Context;

/**
 * Interface to provide a {@link DependencyInjector}
 */
public interface DependencyInjectorSupplier {
    /**
     * get the {@link DependencyInjector} for the given {@link Context}
     * 
     * @param context
     *            {@link Context} to get injector for
     * @return {@link DependencyInjector} to use to inject into given objects in injectMembers
     */
    DependencyInjector get(Context context);
}
