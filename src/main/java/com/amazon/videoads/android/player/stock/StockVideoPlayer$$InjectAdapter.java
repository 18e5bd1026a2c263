/*
 * Dagger binding that builds StockVideoPlayer instances and fills their inherited members. attach
 * resolves bindings for the two constructor arguments and for the VideoPlayerBase members, and
 * getDependencies reports them to the graph. get constructs the player and then runs the
 * superclass member injection on it. attach must run before get or injectMembers, because the
 * binding fields stay null until then.
 */
package com.amazon.videoads.android.player.stock;

import android.widget.VideoView;

import com.amazon.videoads.android.player.VideoPlayerBase;
import com.amazon.videoads.android.testhooks.logger.TestHookLogger;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class StockVideoPlayer$$InjectAdapter extends Binding<StockVideoPlayer> implements MembersInjector<StockVideoPlayer>, Provider<StockVideoPlayer> {
  private Binding<TestHookLogger> testHookLogger;
  private Binding<android.widget.VideoView> videoView;
  private Binding<VideoPlayerBase> supertype;

  public StockVideoPlayer$$InjectAdapter() {
    // The true argument marks the binding as a singleton, in line with the class's @Singleton
    // annotation, and the members key lets it serve plain member injection as well.
    super("com.amazon.videoads.android.player.stock.StockVideoPlayer", "members/com.amazon.videoads.android.player.stock.StockVideoPlayer", true, StockVideoPlayer.class);
  }

  @Override
  public void attach(Linker linker) {
    testHookLogger = (Binding<TestHookLogger>) linker.requestBinding("com.amazon.videoads.android.testhooks.logger.TestHookLogger", StockVideoPlayer.class, getClass().getClassLoader());
    videoView = (Binding<android.widget.VideoView>) linker.requestBinding("android.widget.VideoView", StockVideoPlayer.class, getClass().getClassLoader());
    // Requests the members-only key for VideoPlayerBase, so only that class's injectable members
    // are filled on an existing player and no separate VideoPlayerBase is constructed.
    supertype = (Binding<VideoPlayerBase>) linker.requestBinding("members/com.amazon.videoads.android.player.VideoPlayerBase", StockVideoPlayer.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(testHookLogger);
    getBindings.add(videoView);
    // The supertype goes into the members set because it injects into an object built elsewhere,
    // while the other two bindings are used to supply constructor values.
    injectMembersBindings.add(supertype);
  }

  @Override
  public StockVideoPlayer get() {
    StockVideoPlayer result = new StockVideoPlayer(testHookLogger.get(), videoView.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(StockVideoPlayer object) {
    supertype.injectMembers(object);
  }

}
