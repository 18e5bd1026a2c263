/*
 * Dagger binding that supplies the CarouselTabFactory singleton. attach looks up three bindings:
 * the LinearLayout named carouselTabs, the CarouselTabEventDelegate and the LayoutInflater. get
 * builds the factory from the first two and then fills the inflater field through injectMembers.
 * getDependencies reports the constructor and field dependencies in separate sets, so the linker
 * resolves both before get runs.
 */
package com.amazon.videoads.android.ui.carousel;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class CarouselTabFactory$$InjectAdapter extends Binding<CarouselTabFactory> implements MembersInjector<CarouselTabFactory>, Provider<CarouselTabFactory> {
  private Binding<LayoutInflater> layoutInflaterBinding;

  private Binding<android.widget.LinearLayout> carouselTabsLayoutBinding;
  private Binding<com.amazon.videoads.android.ui.carousel.CarouselTabEventDelegate> carouselTabEventDelegateBinding;

  public CarouselTabFactory$$InjectAdapter() {
    // The true flag registers the binding as a singleton, matching the @Singleton on the class.
    // The two strings are the provide key and the members-injection key.
    super("com.amazon.videoads.android.ui.carousel.CarouselTabFactory", "members/com.amazon.videoads.android.ui.carousel.CarouselTabFactory", true, CarouselTabFactory.class);
  }

  @Override
  public void attach(Linker linker) {
    // The key carries the @Named qualifier, so only a LinearLayout bound under the name
    // carouselTabs satisfies it.
    carouselTabsLayoutBinding = (Binding<LinearLayout>) linker.requestBinding("@javax.inject.Named(value=carouselTabs)/android.widget.LinearLayout", CarouselTabFactory.class, getClass().getClassLoader());
    carouselTabEventDelegateBinding = (Binding<CarouselTabEventDelegate>) linker.requestBinding("com.amazon.videoads.android.ui.carousel.CarouselTabEventDelegate", CarouselTabFactory.class, getClass().getClassLoader());
    layoutInflaterBinding = (Binding<LayoutInflater>) linker.requestBinding("android.view.LayoutInflater", CarouselTabFactory.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(carouselTabsLayoutBinding);
    getBindings.add(carouselTabEventDelegateBinding);
    injectMembersBindings.add(layoutInflaterBinding);
  }

  @Override
  public CarouselTabFactory get() {
    CarouselTabFactory result = new CarouselTabFactory(carouselTabsLayoutBinding.get(), carouselTabEventDelegateBinding.get());
    // Members are injected only after construction. Inside the constructor layoutInflater is still
    // null, and it is set before the factory is handed out.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(CarouselTabFactory object) {
    object.layoutInflater = layoutInflaterBinding.get();
  }
}
