/*
 * Lets Dagger supply TimeConverter as a singleton binding; with no dependencies there is nothing
 * to attach, and get simply calls the no-argument constructor.
 */
package com.amazon.videoads.android.util;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A {@link Binding} implementation for the
 * {@code com.amazon.videoads.android.util.TimeConverter}
 * Class.
 */
public final class TimeConverter$$InjectAdapter extends Binding<TimeConverter> implements Provider<TimeConverter> {

  public TimeConverter$$InjectAdapter() {
    super("com.amazon.videoads.android.util.TimeConverter", "members/com.amazon.videoads.android.util.TimeConverter", true, TimeConverter.class);
  }

  @Override
  public final TimeConverter get() {
    TimeConverter result = new TimeConverter();
    return result;
  }

}
