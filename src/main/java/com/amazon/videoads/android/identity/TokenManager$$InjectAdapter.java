/*
 * Supplies TokenManager to Dagger: attach asks the Linker for the five bindings the TokenManager
 * constructor needs, getDependencies reports them so the graph can link and check them, and get
 * builds a TokenManager from their values. attach must run before get, because the binding fields
 * stay null until the Linker fills them.
 */
package com.amazon.videoads.android.identity;

import android.content.Context;

import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.TokenManagement;
import com.amazon.videoads.config.ConfigUtils;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;
import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

/**
 * Provides TokenManager instances for Dagger.
 */
public final class TokenManager$$InjectAdapter extends Binding<TokenManager> implements Provider<TokenManager> {

    private Binding<MAPAccountManager> accountManager;
    private Binding<ConfigUtils.Instance> configInstance;
    private Binding<Context> context;
    private Binding<ExecutorService> executorService;
    private Binding<TokenManagement> tokenManagement;

    public TokenManager$$InjectAdapter() {
        // The false third argument marks this binding as not a singleton, so each get call
        // constructs a fresh TokenManager.
        super("com.amazon.videoads.android.identity.TokenManager", "members/com.amazon.videoads.android.identity.TokenManager", false, com.amazon.videoads.android.identity.TokenManager.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void attach(Linker linker) {
        accountManager = (Binding<MAPAccountManager>) linker.requestBinding("com.amazon.identity.auth.device.api.MAPAccountManager", TokenManager.class, getClass().getClassLoader());
        // The config instance and the executor are requested under their @Named keys, bootstrap
        // and workerThreadPool, which match the qualifiers on the TokenManager constructor; a key
        // without the qualifier names a different binding.
        configInstance = (Binding<ConfigUtils.Instance>) linker.requestBinding("@javax.inject.Named(value=bootstrap)/com.amazon.videoads.config.ConfigUtils$Instance", TokenManager.class, getClass().getClassLoader());
        context = (Binding<Context>) linker.requestBinding("android.content.Context", TokenManager.class, getClass().getClassLoader());
        executorService = (Binding<ExecutorService>) linker.requestBinding("@javax.inject.Named(value=workerThreadPool)/java.util.concurrent.ExecutorService", TokenManager.class, getClass().getClassLoader());
        tokenManagement = (Binding<TokenManagement>) linker.requestBinding("com.amazon.identity.auth.device.api.TokenManagement", TokenManager.class, getClass().getClassLoader());
    }

    @Override
    public final void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Only getBindings is filled, because TokenManager takes everything through its
        // constructor and has no injected members.
        getBindings.add(accountManager);
        getBindings.add(configInstance);
        getBindings.add(context);
        getBindings.add(executorService);
        getBindings.add(tokenManagement);
    }

    @Override
    public final TokenManager get() {
        // Each value is read from its binding at call time and passed in the constructor's
        // parameter order.
        return new TokenManager(accountManager.get(), configInstance.get(), context.get(), executorService.get(), tokenManagement.get());
    }

}
