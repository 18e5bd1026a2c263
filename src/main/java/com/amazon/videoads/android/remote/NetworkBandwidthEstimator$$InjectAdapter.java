/*
 * Dagger binding that constructs NetworkBandwidthEstimator through its injectable constructor.
 * attach looks up the three bindings, getDependencies lists them as provision dependencies, and
 * get passes their values to the constructor. It implements only Provider, so there is no member
 * injection step. attach must run before get, since the binding fields are null until then.
 */
package com.amazon.videoads.android.remote;

import com.amazon.videoads.config.ConfigUtils;
import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.DeviceBandwidthSampler;

import dagger.Lazy;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class NetworkBandwidthEstimator$$InjectAdapter extends Binding<NetworkBandwidthEstimator> implements Provider<NetworkBandwidthEstimator> {
  private Binding<Lazy<ConfigUtils.Instance>> configInstanceLazy;
  private Binding<ConnectionClassManager> connectionClassManager;
  private Binding<DeviceBandwidthSampler> deviceBandwidthSampler;

  public NetworkBandwidthEstimator$$InjectAdapter() {
    // The true argument marks the binding as a singleton, in line with the estimator's @Singleton
    // annotation.
    super("com.amazon.videoads.android.remote.NetworkBandwidthEstimator", "members/com.amazon.videoads.android.remote.NetworkBandwidthEstimator", true, NetworkBandwidthEstimator.class);
  }

  @Override
  public void attach(Linker linker) {
    // The key names the Lazy wrapper, so the config instance is resolved only when the estimator
    // first calls get on it, not when the estimator is built.
    configInstanceLazy = (Binding<Lazy<ConfigUtils.Instance>>) linker.requestBinding("dagger.Lazy<com.amazon.videoads.config.ConfigUtils$Instance>", NetworkBandwidthEstimator.class, getClass().getClassLoader());
    connectionClassManager = (Binding<ConnectionClassManager>) linker.requestBinding("com.facebook.network.connectionclass.ConnectionClassManager", NetworkBandwidthEstimator.class, getClass().getClassLoader());
    deviceBandwidthSampler = (Binding<DeviceBandwidthSampler>) linker.requestBinding("com.facebook.network.connectionclass.DeviceBandwidthSampler", NetworkBandwidthEstimator.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(configInstanceLazy);
    getBindings.add(connectionClassManager);
    getBindings.add(deviceBandwidthSampler);
  }

  @Override
  public NetworkBandwidthEstimator get() {
    // This method builds a new estimator on every call; reuse of a single instance depends on the
    // singleton flag passed to the superclass constructor.
    return new NetworkBandwidthEstimator(configInstanceLazy.get(), connectionClassManager.get(), deviceBandwidthSampler.get());
  }

}
