package com.amazon.videoads.android.ui.mediaControl;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * This code is generated using dagger compiler.  Do not modify by hand.
 */
public final class MediaControlManager$$InjectAdapter extends Binding<MediaControlManager> implements Provider<MediaControlManager> {
  /**
   * Null until attach runs, so get() must not be called before linking.
   */
  private Binding<PrimaryContentMediaControlManager> primaryContentMediaControlManager;
  private Binding<AdContentMediaControlManager> adContentMediaControlManager;

  public MediaControlManager$$InjectAdapter() {
    // The true flag marks the binding as a singleton, matching @Singleton on the class.
    super("com.amazon.videoads.android.ui.mediaControl.MediaControlManager", "members/com.amazon.videoads.android.ui.mediaControl.MediaControlManager", true, com.amazon.videoads.android.ui.mediaControl.MediaControlManager.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public final void attach(Linker linker) {
    // Keys are fully qualified class names. Renaming or moving a dependency requires regenerating
    // this adapter.
    primaryContentMediaControlManager = (Binding<PrimaryContentMediaControlManager>) linker.requestBinding("com.amazon.videoads.android.ui.mediaControl.PrimaryContentMediaControlManager", MediaControlManager.class, getClass().getClassLoader());
    adContentMediaControlManager = (Binding<AdContentMediaControlManager>) linker.requestBinding("com.amazon.videoads.android.ui.mediaControl.AdContentMediaControlManager", MediaControlManager.class, getClass().getClassLoader());
  }

  /**
   * Used internally gather a complete list of the dependencies
   * for a given binding.
   */
  @Override
  public final void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(primaryContentMediaControlManager);
    getBindings.add(adContentMediaControlManager);
  }

  @Override
  public final com.amazon.videoads.android.ui.mediaControl.MediaControlManager get() {
    // Arguments must follow the constructor's parameter order.
    return new com.amazon.videoads.android.ui.mediaControl.MediaControlManager(primaryContentMediaControlManager.get(), adContentMediaControlManager.get());
  }

}
