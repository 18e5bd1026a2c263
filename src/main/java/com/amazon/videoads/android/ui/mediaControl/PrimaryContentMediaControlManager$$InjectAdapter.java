/*
 * Supplies PrimaryContentMediaControlManager instances to the dagger object graph. attach asks the
 * Linker for one binding per constructor parameter. Each binding is keyed by type and, for the
 * Handler, the two TextViews and the ProgressBar, also by a @Named qualifier. getDependencies
 * reports the same eight bindings so the graph can be checked, and get() builds an instance from
 * their current values. attach must run before getDependencies or get, because the fields stay
 * null until then.
 */
package com.amazon.videoads.android.ui.mediaControl;

import android.app.Activity;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amazon.videoads.android.ui.view.DownKeyHintView;
import com.amazon.videoads.android.ui.view.VideoTitleView;
import com.amazon.videoads.android.util.TimeConverter;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * This code is generated using dagger compiler.  Do not modify by hand.
 */
public final class PrimaryContentMediaControlManager$$InjectAdapter extends Binding<PrimaryContentMediaControlManager> implements Provider<PrimaryContentMediaControlManager> {
  /**
   * Each field holds the binding for one constructor argument and is filled only by attach.
   */
  private Binding<Activity> activity;
  private Binding<Handler> uiHandler;
  private Binding<VideoTitleView> videoTitleView;
  private Binding<TextView> durationView;
  private Binding<TextView> playHeadView;
  private Binding<ProgressBar> progressBar;
  private Binding<DownKeyHintView> downKeyHintView;
  private Binding<TimeConverter> timeConverter;

  public PrimaryContentMediaControlManager$$InjectAdapter() {
    // Passes the provide key, the members key, the singleton flag set to true to match the class's
    // @Singleton, and the class that requires the binding.
    super("com.amazon.videoads.android.ui.mediaControl.PrimaryContentMediaControlManager", "members/com.amazon.videoads.android.ui.mediaControl.PrimaryContentMediaControlManager", true, com.amazon.videoads.android.ui.mediaControl.PrimaryContentMediaControlManager.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public final void attach(Linker linker) {
    activity = (Binding<Activity>) linker.requestBinding("android.app.Activity", PrimaryContentMediaControlManager.class, getClass().getClassLoader());
    // A qualified key takes the form "@javax.inject.Named(value=X)/type". It must match, character
    // for character, the key a module provides.
    uiHandler = (Binding<Handler>) linker.requestBinding("@javax.inject.Named(value=uiHandler)/android.os.Handler", PrimaryContentMediaControlManager.class, getClass().getClassLoader());
    videoTitleView = (Binding<VideoTitleView>) linker.requestBinding("com.amazon.videoads.android.ui.view.VideoTitleView", PrimaryContentMediaControlManager.class, getClass().getClassLoader());
    durationView = (Binding<TextView>) linker.requestBinding("@javax.inject.Named(value=durationView)/android.widget.TextView", PrimaryContentMediaControlManager.class, getClass().getClassLoader());
    // The qualifier is "playheadView", with a lower-case h, matching the @Named annotation on the
    // constructor rather than the field name. Renaming one requires renaming the other.
    playHeadView = (Binding<TextView>) linker.requestBinding("@javax.inject.Named(value=playheadView)/android.widget.TextView", PrimaryContentMediaControlManager.class, getClass().getClassLoader());
    progressBar = (Binding<ProgressBar>) linker.requestBinding("@javax.inject.Named(value=progressBar)/android.widget.ProgressBar", PrimaryContentMediaControlManager.class, getClass().getClassLoader());
    downKeyHintView = (Binding<DownKeyHintView>) linker.requestBinding("com.amazon.videoads.android.ui.view.DownKeyHintView", PrimaryContentMediaControlManager.class, getClass().getClassLoader());
    timeConverter = (Binding<TimeConverter>) linker.requestBinding("com.amazon.videoads.android.util.TimeConverter", PrimaryContentMediaControlManager.class, getClass().getClassLoader());
  }

  /**
   * Used internally gather a complete list of the dependencies
   * for a given binding.
   */
  @Override
  public final void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only the get-bindings set is filled, because the instance is built by constructor injection;
    // the members-injection set is left untouched.
    getBindings.add(activity);
    getBindings.add(uiHandler);
    getBindings.add(videoTitleView);
    getBindings.add(durationView);
    getBindings.add(playHeadView);
    getBindings.add(progressBar);
    getBindings.add(downKeyHintView);
    getBindings.add(timeConverter);
  }

  @Override
  public final com.amazon.videoads.android.ui.mediaControl.PrimaryContentMediaControlManager get() {
    // The argument order must follow the constructor's parameter order exactly. The two TextViews
    // share a type, so swapping them would still compile.
    return new com.amazon.videoads.android.ui.mediaControl.PrimaryContentMediaControlManager(activity.get(), uiHandler.get(), videoTitleView.get(), durationView.get(), playHeadView.get(), progressBar.get(), downKeyHintView.get(), timeConverter.get());
  }

}
