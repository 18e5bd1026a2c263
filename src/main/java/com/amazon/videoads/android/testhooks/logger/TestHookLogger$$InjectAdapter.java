/*
 * Supplies TestHookLogger to the Dagger graph. The true flag passed to the Binding constructor
 * marks the binding as singleton, matching the class's Singleton scope, so the graph reuses one
 * instance.
 */
package com.amazon.videoads.android.testhooks.logger;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A Binding representing a constructor injection
 */
public final class TestHookLogger$$InjectAdapter extends Binding<TestHookLogger> implements Provider<TestHookLogger> {

  public TestHookLogger$$InjectAdapter() {
    super("com.amazon.videoads.android.testhooks.logger.TestHookLogger", "members/com.amazon.videoads.android.testhooks.logger.TestHookLogger", true, TestHookLogger.class);
  }

  @Override
  public final TestHookLogger get() {
    return new TestHookLogger();
  }

}
