package com.amazon.videoads.android.service.clientconfig;

import com.amazon.videoads.config.ConfigUtils;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code dagger.internal.Binding<ClientConfigUrlBuilder>} implementation which satisfies
 * Dagger's infrastructure requirements including: Injecting Methods,
 * Injecting Members, Caching and Scope.
 *
 * <p></p><b>Note: </b>This class was code generated, please do not modify!
 */
public final class ClientConfigUrlBuilder$$InjectAdapter extends Binding<ClientConfigUrlBuilder> implements Provider<ClientConfigUrlBuilder> {
  /**
   * The only dependency, the bootstrap config used to read the endpoint.
   */
  private Binding<ConfigUtils.Instance> configInstance;

  /**
   * Creates a binding for {@code ClientConfigUrlBuilder} with the correct linker keys.
   */
  public ClientConfigUrlBuilder$$InjectAdapter() {
    // The false flag means this binding is not a singleton. Each get() yields a new builder with
    // empty sections, which the supplier relies on for every fetch.
    super("com.amazon.videoads.android.service.clientconfig.ClientConfigUrlBuilder", "members/com.amazon.videoads.android.service.clientconfig.ClientConfigUrlBuilder", false, ClientConfigUrlBuilder.class);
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
    // The key needs the "@javax.inject.Named(value=bootstrap)/" prefix and the "$" form of the
    // nested Instance class to match the constructor's parameter.
    configInstance = (Binding<ConfigUtils.Instance>) linker.requestBinding("@javax.inject.Named(value=bootstrap)/com.amazon.videoads.config.ConfigUtils$Instance", ClientConfigUrlBuilder.class, getClass().getClassLoader());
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
    getBindings.add(configInstance);
  }

  /**
   * Returns the fully injected instance.
   */
  @Override
  public ClientConfigUrlBuilder get() {
    // Returns a new instance on each call; nothing is cached here.
    ClientConfigUrlBuilder result = new ClientConfigUrlBuilder(configInstance.get());
    return result;
  }

}
