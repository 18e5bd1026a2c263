/*
 * A hand-written Dagger binding for WebViewSupplier. attach asks the linker for the Context
 * binding and the uiHandler-named Handler binding, getDependencies reports both so the graph can
 * check them, and get calls the constructor with their current values. attach must run before get,
 * or both fields are still null when get reads them.
 */
package com.amazon.videoads.android.ui.view;

import android.content.Context;
import android.os.Handler;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Builds WebViewSupplier from the service's context and ui handler. Written out rather than
 * reflected: a reflected @Named key is spelled after the running JVM's annotation toString, which
 * does not match the "@javax.inject.Named(value=...)" keys the modules bind.
 */
public final class WebViewSupplier$$InjectAdapter extends Binding<WebViewSupplier> implements Provider<WebViewSupplier> {
  private Binding<Context> context;
  private Binding<Handler> uiHandler;

  public WebViewSupplier$$InjectAdapter() {
    // The singleton flag is true to match @Singleton: ConfigModule and PlaybackServiceModule share
    // the one supplier, and so the one WebView.
    super("com.amazon.videoads.android.ui.view.WebViewSupplier", "members/com.amazon.videoads.android.ui.view.WebViewSupplier", true, WebViewSupplier.class);
  }

  @Override
  public final void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", WebViewSupplier.class, getClass().getClassLoader());
    // The key is the qualifier annotation spelled out, then a slash and the type. It has to match,
    // character for character, the key the providing module binds the handler under.
    uiHandler = (Binding<Handler>) linker.requestBinding("@javax.inject.Named(value=uiHandler)/android.os.Handler", WebViewSupplier.class, getClass().getClassLoader());
  }

  @Override
  public final void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
    getBindings.add(uiHandler);
  }

  @Override
  public final WebViewSupplier get() {
    return new WebViewSupplier(context.get(), uiHandler.get());
  }
}
