package com.amazon.videoads.android.service.list;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * This class is an assistant that tells the Dagger injector to satisfy the "@Inject" annotation
 * for a constructor by invoking the default constructor.
 */
public final class ListParserStrategy$$InjectAdapter extends Binding<ListParserStrategy>
        implements Provider<ListParserStrategy> {
    /**
     * Construct a new bindings adapter object in order to inject dependencies into class fields
     * and constructors.
     */
    public ListParserStrategy$$InjectAdapter() {
        // The first key serves injection requests and the second serves members injection. The
        // value true marks the binding as a singleton, which matches @Singleton on the class.
        super("com.amazon.videoads.android.service.list.ListParserStrategy",
                "members/com.amazon.videoads.android.service.list.ListParserStrategy",
                true, ListParserStrategy.class);
    }

    /**
     * Provides a new instance of ListParserStrategy.
     * @return A new instance of ListParserStrategy.
     */
    @Override
    public final ListParserStrategy get() {
        // attach and getDependencies are not overridden because the constructor takes no
        // arguments.
        return new ListParserStrategy();
    }

}
