/*
 * Registers Dagger 1 provides-bindings for the five ConfigModule provider methods, each under a
 * string key that the object graph uses to match requests. getBindings hands one adapter per
 * method to the bindings group. The linker then calls attach on each adapter to look up the
 * bindings for that method's parameters, and getDependencies reports those same bindings for graph
 * checks. Only after linking does get() call the module method, passing each dependency's get()
 * result. Asking for the merged config instance pulls in the bootstrap instance and the client
 * config bundle, and through the bundle the Supplier binding backed by ClientConfigSupplier.
 */
package com.amazon.videoads.android.di;

import com.amazon.videoads.android.logging.LogLevelConfigurer;
import com.amazon.videoads.android.metrics.MetricsManager;
import com.amazon.videoads.android.remote.NetworkBandwidthEstimator;
import com.amazon.videoads.android.service.VideoMetadataPrefetcher;
import com.amazon.videoads.android.service.clientconfig.ClientConfigBundle;
import com.amazon.videoads.android.service.clientconfig.ClientConfigParserStrategy;
import com.amazon.videoads.android.service.clientconfig.ClientConfigSupplier;
import com.amazon.videoads.android.ui.view.WebViewSupplier;
import com.amazon.videoads.android.util.JsonStreamParser;
import com.amazon.videoads.config.ConfigUtils;
import com.fasterxml.jackson.core.JsonFactory;
import com.google.common.base.Supplier;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manifest of {@code @Provides} methods for {@link ConfigModule}.
 */
public final class ConfigModule$$ModuleAdapter extends ModuleAdapter<ConfigModule> {
  /**
   * No other modules are included and no static injections are requested, so both arrays stay
   * empty.
   */
  private static final Class<?>[] INCLUDES = {
  };
  /**
   * The members key lets PlaybackService be injected from this module's graph; the prefix and
   * class name must stay exactly as written for the key to match.
   */
  private static final String[] INJECTS = {
      "members/com.amazon.videoads.android.app.PlaybackService"
  };
  private static final Class<?>[] STATIC_INJECTIONS = {
  };

  public ConfigModule$$ModuleAdapter() {
    // complete=false lets bindings this module needs but does not define, such as MetricsManager
    // or JsonFactory, come from other modules, and library=true keeps unused bindings here from
    // being reported.
    super(ConfigModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, false /*complete*/, true /*library*/);
  }

  @Override
  public final void getBindings(BindingsGroup map, ConfigModule module) {
    // Each key string must equal the key a requester asks for, character for character, or the
    // request is left unresolved.
    map.contributeProvidesBinding("com.amazon.videoads.config.ConfigUtils$Instance", new ProvideConfigInstanceProvidesAdapter(module));
    // The qualifier prefix carries the value bootstrap, which must match
    // ConfigModule.Name.BOOTSTRAP on provideBootstrapConfig.
    map.contributeProvidesBinding("@javax.inject.Named(value=bootstrap)/com.amazon.videoads.config.ConfigUtils$Instance", new ProvideBootstrapConfigProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.videoads.android.service.clientconfig.ClientConfigBundle", new ProvideClientConfigBundleProvidesAdapter(module));
    map.contributeProvidesBinding("com.google.common.base.Supplier<com.amazon.videoads.android.service.clientconfig.ClientConfigBundle>", new ProvideClientConfigSupplierProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.videoads.android.util.JsonStreamParser<com.amazon.videoads.android.service.clientconfig.ClientConfigBundle>", new ProvideClientConfigStreamParserProvidesAdapter(module));
  }

  /**
   * A {@code Binding<ConfigUtils.Instance>} backed by {@code provideConfigInstance}.
   */
  public static final class ProvideConfigInstanceProvidesAdapter extends ProvidesBinding<ConfigUtils.Instance> implements Provider<ConfigUtils.Instance> {
    private final ConfigModule module;
    /**
     * Dependency bindings stay null until attach runs, so calling get() before linking would throw
     * a NullPointerException.
     */
    private Binding<ConfigUtils.Instance> bootstrapConfigInstance;
    private Binding<ClientConfigBundle> configBundle;
    private Binding<LogLevelConfigurer> logLevelConfigurer;

    public ProvideConfigInstanceProvidesAdapter(ConfigModule module) {
      // The true argument marks the binding as a singleton, matching @Singleton on
      // provideConfigInstance, so the graph keeps the first result.
      super("com.amazon.videoads.config.ConfigUtils$Instance", true, "com.amazon.videoads.android.di.ConfigModule", "provideConfigInstance");
      this.module = module;
      // Library mode keeps this binding from being flagged if nothing in the graph asks for it.
      setLibrary(true);
    }

    @Override
    public final void attach(Linker linker) {
      // Requests use the same key strings that getBindings registers, and ConfigModule.class is
      // named as the class that requires each binding.
      bootstrapConfigInstance = (Binding<ConfigUtils.Instance>) linker.requestBinding("@javax.inject.Named(value=bootstrap)/com.amazon.videoads.config.ConfigUtils$Instance", ConfigModule.class, getClass().getClassLoader());
      configBundle = (Binding<ClientConfigBundle>) linker.requestBinding("com.amazon.videoads.android.service.clientconfig.ClientConfigBundle", ConfigModule.class, getClass().getClassLoader());
      logLevelConfigurer = (Binding<LogLevelConfigurer>) linker.requestBinding("com.amazon.videoads.android.logging.LogLevelConfigurer", ConfigModule.class, getClass().getClassLoader());
    }

    @Override
    public final void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reports the same three bindings that attach requested, so graph validation sees every
      // parameter of provideConfigInstance.
      getBindings.add(bootstrapConfigInstance);
      getBindings.add(configBundle);
      getBindings.add(logLevelConfigurer);
    }

    @Override
    public final ConfigUtils.Instance get() {
      // Arguments follow the method's parameter order. The first configBundle.get() runs
      // provideClientConfigBundle with all its startup side effects.
      return module.provideConfigInstance(bootstrapConfigInstance.get(), configBundle.get(), logLevelConfigurer.get());
    }
  }

  /**
   * A {@code Binding<ConfigUtils.Instance>} backed by {@code provideBootstrapConfig}.
   */
  public static final class ProvideBootstrapConfigProvidesAdapter extends ProvidesBinding<ConfigUtils.Instance> implements Provider<ConfigUtils.Instance> {
    private final ConfigModule module;

    public ProvideBootstrapConfigProvidesAdapter(ConfigModule module) {
      // No attach or getDependencies override is needed because provideBootstrapConfig takes no
      // parameters.
      super("@javax.inject.Named(value=bootstrap)/com.amazon.videoads.config.ConfigUtils$Instance", true, "com.amazon.videoads.android.di.ConfigModule", "provideBootstrapConfig");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public final ConfigUtils.Instance get() {
      // Because the binding is a singleton, the bootstrap map is built once and shared by every
      // requester.
      return module.provideBootstrapConfig();
    }
  }

  /**
   * A {@code Binding<ClientConfigBundle>} backed by {@code provideClientConfigBundle}.
   */
  public static final class ProvideClientConfigBundleProvidesAdapter extends ProvidesBinding<ClientConfigBundle> implements Provider<ClientConfigBundle> {
    private final ConfigModule module;
    /**
     * There is one binding per parameter of provideClientConfigBundle; configSupplier resolves to
     * the Supplier key registered by ProvideClientConfigSupplierProvidesAdapter.
     */
    private Binding<MetricsManager> metricsManager;
    private Binding<NetworkBandwidthEstimator> networkBandwidthEstimator;
    private Binding<Supplier<ClientConfigBundle>> configSupplier;
    private Binding<VideoMetadataPrefetcher> videoMetadataPrefetcher;
    private Binding<WebViewSupplier> webViewSupplier;

    public ProvideClientConfigBundleProvidesAdapter(ConfigModule module) {
      super("com.amazon.videoads.android.service.clientconfig.ClientConfigBundle", true, "com.amazon.videoads.android.di.ConfigModule", "provideClientConfigBundle");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public final void attach(Linker linker) {
      metricsManager = (Binding<MetricsManager>) linker.requestBinding("com.amazon.videoads.android.metrics.MetricsManager", ConfigModule.class, getClass().getClassLoader());
      networkBandwidthEstimator = (Binding<NetworkBandwidthEstimator>) linker.requestBinding("com.amazon.videoads.android.remote.NetworkBandwidthEstimator", ConfigModule.class, getClass().getClassLoader());
      configSupplier = (Binding<Supplier<ClientConfigBundle>>) linker.requestBinding("com.google.common.base.Supplier<com.amazon.videoads.android.service.clientconfig.ClientConfigBundle>", ConfigModule.class, getClass().getClassLoader());
      videoMetadataPrefetcher = (Binding<VideoMetadataPrefetcher>) linker.requestBinding("com.amazon.videoads.android.service.VideoMetadataPrefetcher", ConfigModule.class, getClass().getClassLoader());
      webViewSupplier = (Binding<WebViewSupplier>) linker.requestBinding("com.amazon.videoads.android.ui.view.WebViewSupplier", ConfigModule.class, getClass().getClassLoader());
    }

    @Override
    public final void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Listing configSupplier here makes the graph link the Supplier binding, and through it
      // ClientConfigSupplier, before this binding is used.
      getBindings.add(metricsManager);
      getBindings.add(networkBandwidthEstimator);
      getBindings.add(configSupplier);
      getBindings.add(videoMetadataPrefetcher);
      getBindings.add(webViewSupplier);
    }

    @Override
    public final ClientConfigBundle get() {
      // All five dependencies are fetched before the module method runs, so each object exists
      // before metricsManager.initialize() and the later startup steps begin.
      return module.provideClientConfigBundle(metricsManager.get(), networkBandwidthEstimator.get(), configSupplier.get(), videoMetadataPrefetcher.get(), webViewSupplier.get());
    }
  }

  /**
   * A {@code Binding<Supplier<ClientConfigBundle>>} backed by {@code provideClientConfigSupplier}.
   */
  public static final class ProvideClientConfigSupplierProvidesAdapter extends ProvidesBinding<Supplier<ClientConfigBundle>> implements Provider<Supplier<ClientConfigBundle>> {
    private final ConfigModule module;
    /**
     * Requested under the concrete ClientConfigSupplier key, so that class must be bindable
     * elsewhere in the graph.
     */
    private Binding<ClientConfigSupplier> supplier;

    public ProvideClientConfigSupplierProvidesAdapter(ConfigModule module) {
      super("com.google.common.base.Supplier<com.amazon.videoads.android.service.clientconfig.ClientConfigBundle>", true, "com.amazon.videoads.android.di.ConfigModule", "provideClientConfigSupplier");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public final void attach(Linker linker) {
      supplier = (Binding<ClientConfigSupplier>) linker.requestBinding("com.amazon.videoads.android.service.clientconfig.ClientConfigSupplier", ConfigModule.class, getClass().getClassLoader());
    }

    @Override
    public final void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(supplier);
    }

    @Override
    public final Supplier<ClientConfigBundle> get() {
      // The object returned under the Supplier key is the same object obtained from the
      // ClientConfigSupplier binding.
      return module.provideClientConfigSupplier(supplier.get());
    }
  }

  /**
   * A {@code Binding<JsonStreamParser<ClientConfigBundle>>} backed by {@code provideClientConfigStreamParser}.
   */
  public static final class ProvideClientConfigStreamParserProvidesAdapter extends ProvidesBinding<JsonStreamParser<ClientConfigBundle>> implements Provider<JsonStreamParser<ClientConfigBundle>> {
    private final ConfigModule module;
    /**
     * JsonFactory and ClientConfigParserStrategy are not defined in this module, which
     * complete=false allows.
     */
    private Binding<JsonFactory> jsonFactory;
    private Binding<ClientConfigParserStrategy> strategy;

    public ProvideClientConfigStreamParserProvidesAdapter(ConfigModule module) {
      super("com.amazon.videoads.android.util.JsonStreamParser<com.amazon.videoads.android.service.clientconfig.ClientConfigBundle>", true, "com.amazon.videoads.android.di.ConfigModule", "provideClientConfigStreamParser");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public final void attach(Linker linker) {
      jsonFactory = (Binding<JsonFactory>) linker.requestBinding("com.fasterxml.jackson.core.JsonFactory", ConfigModule.class, getClass().getClassLoader());
      strategy = (Binding<ClientConfigParserStrategy>) linker.requestBinding("com.amazon.videoads.android.service.clientconfig.ClientConfigParserStrategy", ConfigModule.class, getClass().getClassLoader());
    }

    @Override
    public final void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(jsonFactory);
      getBindings.add(strategy);
    }

    @Override
    public final JsonStreamParser<ClientConfigBundle> get() {
      // A parser is built on the first request; the singleton flag means later requests reuse it.
      return module.provideClientConfigStreamParser(jsonFactory.get(), strategy.get());
    }
  }
}
