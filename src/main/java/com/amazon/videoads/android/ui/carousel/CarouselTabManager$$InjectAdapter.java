/*
 * Dagger binding that supplies the CarouselTabManager singleton through constructor injection
 * only. attach resolves the LinearLayout named carouselTabs and the CarouselTabFactory, and get
 * passes both to the constructor. Nothing is field-injected, so the members dependency set stays
 * empty.
 */
package com.amazon.videoads.android.ui.carousel;

import android.widget.LinearLayout;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class CarouselTabManager$$InjectAdapter extends Binding<CarouselTabManager> implements Provider<CarouselTabManager> {
  private Binding<com.amazon.videoads.android.ui.carousel.CarouselTabFactory> carouselTabFactory;

  private Binding<android.widget.LinearLayout> carouselTabsLayout;

  public CarouselTabManager$$InjectAdapter() {
    super("com.amazon.videoads.android.ui.carousel.CarouselTabManager", "members/com.amazon.videoads.android.ui.carousel.CarouselTabManager", true, CarouselTabManager.class);
  }

  @Override
  public void attach(Linker linker) {
    carouselTabsLayout = (Binding<LinearLayout>) linker.requestBinding("@javax.inject.Named(value=carouselTabs)/android.widget.LinearLayout", CarouselTabManager.class, getClass().getClassLoader());
    // The factory binding is a singleton too, so this manager shares one factory instance, and its
    // inflater, with any other place that injects it.
    carouselTabFactory = (Binding<CarouselTabFactory>) linker.requestBinding("com.amazon.videoads.android.ui.carousel.CarouselTabFactory", CarouselTabManager.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(carouselTabsLayout);
    getBindings.add(carouselTabFactory);
  }

  @Override
  public CarouselTabManager get() {
    CarouselTabManager result = new CarouselTabManager(carouselTabsLayout.get(), carouselTabFactory.get());
    return result;
  }
}
