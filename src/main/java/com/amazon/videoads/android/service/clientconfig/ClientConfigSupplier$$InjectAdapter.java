package com.amazon.videoads.android.service.clientconfig;

import com.amazon.videoads.android.remote.IDownloadManager;
import com.amazon.videoads.android.remote.IHttpResponse;
import com.amazon.videoads.android.util.DeviceInfoHolder;
import com.amazon.videoads.android.util.IEventBus;
import com.amazon.videoads.android.util.JsonStreamParser;
import com.amazon.videoads.config.ConfigUtils;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code dagger.internal.Binding<ClientConfigSupplier>} implementation which satisfies
 * Dagger's infrastructure requirements including: Injecting Methods,
 * Injecting Members, Caching and Scope.
 *
 * <p></p><b>Note: </b>This class was code generated, please do not modify!
 */
public final class ClientConfigSupplier$$InjectAdapter extends Binding<ClientConfigSupplier> implements Provider<ClientConfigSupplier> {
  /**
   * One binding per constructor parameter. They are filled by attach() and only dereferenced in
   * get().
   */
  private Binding<JsonStreamParser<ClientConfigBundle>> clientConfigParser;
  private Binding<Provider<ClientConfigUrlBuilder>> clientConfigUrlBuilderProvider;
  private Binding<ConfigUtils.Instance> configInstance;
  private Binding<DeviceInfoHolder> deviceInfoHolder;
  private Binding<IDownloadManager<IHttpResponse>> downloadManager;
  private Binding<IEventBus> metricBus;

  /**
   * Creates a binding for {@code ClientConfigSupplier} with the correct linker keys.
   */
  public ClientConfigSupplier$$InjectAdapter() {
    // The provide key is the class name, and the members key is the same name prefixed with
    // "members/". The true flag marks the binding as singleton, which matches @Singleton on the
    // class and lets Dagger reuse one instance.
    super("com.amazon.videoads.android.service.clientconfig.ClientConfigSupplier", "members/com.amazon.videoads.android.service.clientconfig.ClientConfigSupplier", true, ClientConfigSupplier.class);
  }

  /**
   * Links the dependencies from this binding to the provided linker.  This binding's dependencies
   * can be retrieved using {@link #getDependencies(Set,Set)} after this method has been
   * called.
   *
   * @param linker used to resolve this binding's dependencies.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    // Each key is the full type name with its generic arguments. Qualified parameters carry an
    // "@javax.inject.Named(value=...)/" prefix, so "bootstrap" and "metricBus" must match the
    // constructor's annotations exactly or linking fails.
    clientConfigParser = (Binding<JsonStreamParser<ClientConfigBundle>>) linker.requestBinding("com.amazon.videoads.android.util.JsonStreamParser<com.amazon.videoads.android.service.clientconfig.ClientConfigBundle>", ClientConfigSupplier.class, getClass().getClassLoader());
    clientConfigUrlBuilderProvider = (Binding<Provider<ClientConfigUrlBuilder>>) linker.requestBinding("javax.inject.Provider<com.amazon.videoads.android.service.clientconfig.ClientConfigUrlBuilder>", ClientConfigSupplier.class, getClass().getClassLoader());
    configInstance = (Binding<ConfigUtils.Instance>) linker.requestBinding("@javax.inject.Named(value=bootstrap)/com.amazon.videoads.config.ConfigUtils$Instance", ClientConfigSupplier.class, getClass().getClassLoader());
    deviceInfoHolder = (Binding<DeviceInfoHolder>) linker.requestBinding("com.amazon.videoads.android.util.DeviceInfoHolder", ClientConfigSupplier.class, getClass().getClassLoader());
    downloadManager = (Binding<IDownloadManager<IHttpResponse>>) linker.requestBinding("com.amazon.videoads.android.remote.IDownloadManager<com.amazon.videoads.android.remote.IHttpResponse>", ClientConfigSupplier.class, getClass().getClassLoader());
    metricBus = (Binding<IEventBus>) linker.requestBinding("@javax.inject.Named(value=metricBus)/com.amazon.videoads.android.util.IEventBus", ClientConfigSupplier.class, getClass().getClassLoader());
  }

  /**
   * Adds the dependencies of this binding to the given set. These dependencies will be
   * available to be injected before {@link #get} is called.
   *
   * @param getBindings a non-null set, which may be added to.
   * @param injectMembersBindings a non-null set, which may be added to.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All six are constructor dependencies, so they go into getBindings. injectMembersBindings
    // stays empty because the class has no injected fields or methods.
    getBindings.add(clientConfigParser);
    getBindings.add(clientConfigUrlBuilderProvider);
    getBindings.add(configInstance);
    getBindings.add(deviceInfoHolder);
    getBindings.add(downloadManager);
    getBindings.add(metricBus);
  }

  /**
   * Returns the fully injected instance.
   */
  @Override
  public ClientConfigSupplier get() {
    // The argument order must match the constructor's parameter order. Swapping two same-typed
    // arguments would still compile.
    ClientConfigSupplier result = new ClientConfigSupplier(clientConfigParser.get(), clientConfigUrlBuilderProvider.get(), configInstance.get(), deviceInfoHolder.get(), downloadManager.get(), metricBus.get());
    return result;
  }

}
