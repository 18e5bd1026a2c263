/*
 * Dagger binding that supplies the CarouselViewBuilder singleton through its constructor. attach
 * resolves CarouselEventDelegate and whatever is bound to the ICarouselAdapterBuilder interface.
 * getDependencies reports both for construction, and get passes them to the constructor in that
 * order.
 */
package com.amazon.videoads.android.ui.carousel;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class CarouselViewBuilder$$InjectAdapter extends Binding<CarouselViewBuilder> implements Provider<CarouselViewBuilder> {
  private Binding<com.amazon.videoads.android.ui.carousel.CarouselEventDelegate> carouselEventDelegate;
  /**
   * The binding is requested by the interface key, so some module must bind a concrete
   * ICarouselAdapterBuilder.
   */
  private Binding<com.amazon.videoads.android.ui.carousel.ICarouselAdapterBuilder> videoCarouselAdapterBuilder;

  public CarouselViewBuilder$$InjectAdapter() {
    // The singleton flag means the builder is shared by every injection point, together with the
    // adapter and view it holds between calls.
    super("com.amazon.videoads.android.ui.carousel.CarouselViewBuilder", "members/com.amazon.videoads.android.ui.carousel.CarouselViewBuilder", true, CarouselViewBuilder.class);
  }

  @Override
  public void attach(Linker linker) {
    carouselEventDelegate = (Binding<CarouselEventDelegate>) linker.requestBinding("com.amazon.videoads.android.ui.carousel.CarouselEventDelegate", CarouselViewBuilder.class, getClass().getClassLoader());
    videoCarouselAdapterBuilder = (Binding<ICarouselAdapterBuilder>) linker.requestBinding("com.amazon.videoads.android.ui.carousel.ICarouselAdapterBuilder", CarouselViewBuilder.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(carouselEventDelegate);
    getBindings.add(videoCarouselAdapterBuilder);
  }

  @Override
  public CarouselViewBuilder get() {
    CarouselViewBuilder result = new CarouselViewBuilder(carouselEventDelegate.get(), videoCarouselAdapterBuilder.get());
    return result;
  }
}
