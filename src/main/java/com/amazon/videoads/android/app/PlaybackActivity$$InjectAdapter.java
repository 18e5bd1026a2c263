/*
 * Injects PlaybackActivity's fields from Dagger's object graph. attach resolves one binding per
 * injected field through the Linker, and getDependencies reports them so the graph can link and
 * check them. injectMembers copies each resolved value into the activity and then runs the
 * AsyncDependencyInjectingActivity members binding. attach must run before get or injectMembers,
 * because every binding field stays null until then.
 */
package com.amazon.videoads.android.app;

import amazon.android.di.AsyncDependencyInjectingActivity;

import com.amazon.videoads.android.player.DwellMediaPreloader;
import com.amazon.videoads.android.service.ads.ClientSideAdEventsEmitter;
import com.amazon.videoads.android.ui.OverlayManager;
import com.amazon.videoads.android.ui.controller.LoadingSpinnerController;
import com.amazon.videoads.android.ui.controller.PlaybackErrorController;
import com.amazon.videoads.android.ui.dialogs.DialogFactory;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Provider;

/** INTERNAL USE ONLY: compile-time generated. */
public final class PlaybackActivity$$InjectAdapter extends Binding<PlaybackActivity> implements MembersInjector<PlaybackActivity>, Provider<PlaybackActivity> {

    private Binding<PlaybackActivity.ActivityFinisher> activityFinisher;
    private Binding<ClientSideAdEventsEmitter> clientSideAdEventsEmitter;
    private Binding<DwellMediaPreloader> mediaPreloader;
    private Binding<PausePlaybackReceiver> pausePlaybackReceiver;
    private Binding<LoadingSpinnerController> spinnerController;
    private Binding<OverlayManager> overlayManager;
    private Binding<DialogFactory> dialogFactory;
    private Binding<PlaybackErrorController> playbackErrorController;
    private Binding<ScheduledExecutorService> scheduledExecutorService;
    /**
     * Members-only binding for the superclass, so fields it declares are injected as well.
     */
    private Binding<AsyncDependencyInjectingActivity> supertype;

    public PlaybackActivity$$InjectAdapter() {
        // The false flag leaves this binding unscoped, so each get call builds a new activity
        // instead of reusing one.
        super("com.amazon.videoads.android.app.PlaybackActivity", "members/com.amazon.videoads.android.app.PlaybackActivity", false, PlaybackActivity.class);
    }

    @Override
    public final void attach(Linker linker) {
        activityFinisher = (Binding<PlaybackActivity.ActivityFinisher>) linker.requestBinding("com.amazon.videoads.android.app.PlaybackActivity$ActivityFinisher", PlaybackActivity.class, getClass().getClassLoader());
        clientSideAdEventsEmitter = (Binding<ClientSideAdEventsEmitter>) linker.requestBinding("com.amazon.videoads.android.service.ads.ClientSideAdEventsEmitter", PlaybackActivity.class, getClass().getClassLoader());
        mediaPreloader = (Binding<DwellMediaPreloader>) linker.requestBinding("com.amazon.videoads.android.player.DwellMediaPreloader", PlaybackActivity.class, getClass().getClassLoader());
        pausePlaybackReceiver = (Binding<PausePlaybackReceiver>) linker.requestBinding("com.amazon.videoads.android.app.PausePlaybackReceiver", PlaybackActivity.class, getClass().getClassLoader());
        spinnerController = (Binding<LoadingSpinnerController>) linker.requestBinding("com.amazon.videoads.android.ui.controller.LoadingSpinnerController", PlaybackActivity.class, getClass().getClassLoader());
        overlayManager = (Binding<OverlayManager>) linker.requestBinding("com.amazon.videoads.android.ui.OverlayManager", PlaybackActivity.class, getClass().getClassLoader());
        dialogFactory = (Binding<DialogFactory>) linker.requestBinding("com.amazon.videoads.android.ui.dialogs.DialogFactory", PlaybackActivity.class, getClass().getClassLoader());
        playbackErrorController = (Binding<PlaybackErrorController>) linker.requestBinding("com.amazon.videoads.android.ui.controller.PlaybackErrorController", PlaybackActivity.class, getClass().getClassLoader());
        scheduledExecutorService = (Binding<ScheduledExecutorService>) linker.requestBinding("java.util.concurrent.ScheduledExecutorService", PlaybackActivity.class, getClass().getClassLoader());
        // The members/ key asks for the superclass's field injector rather than a provider; the
        // trailing flags ask that it not be required to have injectable members and treat it as
        // library code, so linking still succeeds when the superclass declares none.
        supertype = (Binding<AsyncDependencyInjectingActivity>) linker.requestBinding("members/amazon.android.di.AsyncDependencyInjectingActivity", PlaybackActivity.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public final void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Every dependency goes into the members set and none into the get set, because
        // PlaybackActivity is built with a no-argument constructor and receives everything through
        // fields.
        injectMembersBindings.add(activityFinisher);
        injectMembersBindings.add(clientSideAdEventsEmitter);
        injectMembersBindings.add(mediaPreloader);
        injectMembersBindings.add(pausePlaybackReceiver);
        injectMembersBindings.add(spinnerController);
        injectMembersBindings.add(overlayManager);
        injectMembersBindings.add(dialogFactory);
        injectMembersBindings.add(playbackErrorController);
        injectMembersBindings.add(scheduledExecutorService);
        injectMembersBindings.add(supertype);
    }

    @Override
    public final PlaybackActivity get() {
        PlaybackActivity result = new PlaybackActivity();
        // Construction followed by field injection; a caller that already holds an instance calls
        // injectMembers directly instead.
        injectMembers(result);
        return result;
    }

    @Override
    public final void injectMembers(PlaybackActivity object) {
        // Each get returns whatever that dependency's own binding scopes, so the @Singleton
        // PausePlaybackReceiver, for example, resolves to the one instance held by the graph.
        object.activityFinisher = activityFinisher.get();
        object.clientSideAdEventsEmitter = clientSideAdEventsEmitter.get();
        object.mediaPreloader = mediaPreloader.get();
        object.pausePlaybackReceiver = pausePlaybackReceiver.get();
        object.spinnerController = spinnerController.get();
        object.overlayManager = overlayManager.get();
        object.dialogFactory = dialogFactory.get();
        object.playbackErrorController = playbackErrorController.get();
        object.scheduledExecutorService = scheduledExecutorService.get();
        // Superclass fields are filled last, after all of this class's own fields.
        supertype.injectMembers(object);
    }

}
