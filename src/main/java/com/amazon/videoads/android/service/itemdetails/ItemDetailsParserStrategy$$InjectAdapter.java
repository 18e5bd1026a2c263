/*
 * Dagger binding that supplies ItemDetailsParserStrategy; get constructs a new strategy with its
 * no-argument constructor, and no other bindings are requested.
 */
package com.amazon.videoads.android.service.itemdetails;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * Injects and provides an injectable ItemDetailsParserStrategy to Dagger.
 */
public final class ItemDetailsParserStrategy$$InjectAdapter extends Binding<ItemDetailsParserStrategy> implements Provider<ItemDetailsParserStrategy> {

    public ItemDetailsParserStrategy$$InjectAdapter() {
       // The true flag marks the binding as a singleton, matching the @Singleton annotation on the
       // strategy class.
       super("com.amazon.videoads.android.service.itemdetails.ItemDetailsParserStrategy",
            "members/com.amazon.videoads.android.service.itemdetails.ItemDetailsParserStrategy", true,
            ItemDetailsParserStrategy.class);
    }

    @Override
    public final ItemDetailsParserStrategy get() {
       return new ItemDetailsParserStrategy();
    }
}
