/*
 * Dagger binding that constructs AdContentMediaControlManager. The linker calls attach first,
 * which looks up a binding for each of the eight constructor dependencies by its key string.
 * getDependencies then reports all eight so the graph links them. Only after that may get run,
 * which reads each binding and calls the constructor. Each key here must therefore match a key
 * some module binds and the constructor's @Named value.
 */
package com.amazon.videoads.android.ui.mediaControl;

import android.app.Activity;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.videoads.android.util.TimeConverter;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Builds AdContentMediaControlManager from its constructor dependencies. Written out rather than
 * reflected: a reflected @Named key is spelled after the running JVM's annotation toString, which
 * does not match the "@javax.inject.Named(value=...)" keys the modules bind.
 */
public final class AdContentMediaControlManager$$InjectAdapter extends Binding<AdContentMediaControlManager> implements Provider<AdContentMediaControlManager> {
  /**
   * These are filled by attach and are null until then, so get called before attach fails on the
   * first of them.
   */
  private Binding<Activity> activity;
  private Binding<Handler> uiHandler;
  private Binding<TextView> adDurationView;
  private Binding<TextView> adPlayHeadView;
  private Binding<TextView> advertisementLabel;
  private Binding<LinearLayout> skipAdHint;
  private Binding<TextView> skipAdCountDownTimer;
  private Binding<TimeConverter> timeConverter;

  public AdContentMediaControlManager$$InjectAdapter() {
    // The singleton flag is true to match @Singleton on the manager.
    super("com.amazon.videoads.android.ui.mediaControl.AdContentMediaControlManager", "members/com.amazon.videoads.android.ui.mediaControl.AdContentMediaControlManager", true, AdContentMediaControlManager.class);
  }

  @Override
  public final void attach(Linker linker) {
    // An unqualified type is keyed by its class name alone; a qualified one puts the annotation's
    // text and a slash before the class name.
    activity = (Binding<Activity>) linker.requestBinding("android.app.Activity", AdContentMediaControlManager.class, getClass().getClassLoader());
    uiHandler = (Binding<Handler>) linker.requestBinding("@javax.inject.Named(value=uiHandler)/android.os.Handler", AdContentMediaControlManager.class, getClass().getClassLoader());
    // Each key must match the name ViewsModule binds the view under.
    adDurationView = (Binding<TextView>) linker.requestBinding("@javax.inject.Named(value=adDurationView)/android.widget.TextView", AdContentMediaControlManager.class, getClass().getClassLoader());
    // The qualifier value is adPlayheadView with a lowercase h, as in the constructor's @Named,
    // even though the field and the parameter are spelled adPlayHeadView.
    adPlayHeadView = (Binding<TextView>) linker.requestBinding("@javax.inject.Named(value=adPlayheadView)/android.widget.TextView", AdContentMediaControlManager.class, getClass().getClassLoader());
    advertisementLabel = (Binding<TextView>) linker.requestBinding("@javax.inject.Named(value=advertisementLabel)/android.widget.TextView", AdContentMediaControlManager.class, getClass().getClassLoader());
    skipAdHint = (Binding<LinearLayout>) linker.requestBinding("@javax.inject.Named(value=skipAdHint)/android.widget.LinearLayout", AdContentMediaControlManager.class, getClass().getClassLoader());
    skipAdCountDownTimer = (Binding<TextView>) linker.requestBinding("@javax.inject.Named(value=skipAdCountDownTimer)/android.widget.TextView", AdContentMediaControlManager.class, getClass().getClassLoader());
    // TimeConverter is unqualified, so any binding of that class satisfies it.
    timeConverter = (Binding<TimeConverter>) linker.requestBinding("com.amazon.videoads.android.util.TimeConverter", AdContentMediaControlManager.class, getClass().getClassLoader());
  }

  @Override
  public final void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Each binding requested in attach is listed as a get-time dependency. None is a
    // members-injection dependency, since the manager is built only through its constructor and
    // has no injected fields.
    getBindings.add(activity);
    getBindings.add(uiHandler);
    getBindings.add(adDurationView);
    getBindings.add(adPlayHeadView);
    getBindings.add(advertisementLabel);
    getBindings.add(skipAdHint);
    getBindings.add(skipAdCountDownTimer);
    getBindings.add(timeConverter);
  }

  @Override
  public final AdContentMediaControlManager get() {
    // The arguments follow the constructor's parameter order; the four TextViews differ only by
    // name, so swapping two would still compile.
    return new AdContentMediaControlManager(activity.get(), uiHandler.get(), adDurationView.get(), adPlayHeadView.get(),
        advertisementLabel.get(), skipAdHint.get(), skipAdCountDownTimer.get(), timeConverter.get());
  }
}
