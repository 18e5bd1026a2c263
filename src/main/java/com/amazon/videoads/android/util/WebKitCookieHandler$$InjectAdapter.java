/*
 * Lets Dagger build WebKitCookieHandler. attach requests the android.webkit.CookieManager binding,
 * getDependencies reports it for linking, and get passes the manager that binding yields into the
 * handler's constructor.
 */
package com.amazon.videoads.android.util;

import android.webkit.CookieManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link Binding} implementation for the
 * {@code com.amazon.videoads.android.util.WebKitCookieHandler}
 * Class.
 */
public final class WebKitCookieHandler$$InjectAdapter extends Binding<WebKitCookieHandler> implements Provider<WebKitCookieHandler> {
  private Binding<CookieManager> webkitCookieManager;

  public WebKitCookieHandler$$InjectAdapter() {
    super("com.amazon.videoads.android.util.WebKitCookieHandler", "members/com.amazon.videoads.android.util.WebKitCookieHandler", true, WebKitCookieHandler.class);
  }

  @SuppressWarnings("unchecked")
  @Override
  public final void attach(Linker linker) {
    // This must run before get, since get dereferences webkitCookieManager, which is null until
    // this assignment.
    webkitCookieManager = (Binding<CookieManager>) linker.requestBinding("android.webkit.CookieManager", WebKitCookieHandler.class, getClass().getClassLoader());
  }

  @Override
  public final void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(webkitCookieManager);
  }

  @Override
  public final WebKitCookieHandler get() {
    WebKitCookieHandler result = new WebKitCookieHandler(webkitCookieManager.get());
    return result;
  }

}
