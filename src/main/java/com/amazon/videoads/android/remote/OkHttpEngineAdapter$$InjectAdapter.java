/*
 * Lets the dependency-injection linker build OkHttpEngineAdapter instances. The linker first calls
 * attach to resolve four bindings by key, then collects them through getDependencies, and get
 * builds the adapter from their current values. The two String arguments are told apart only by
 * their Named qualifiers, so changing a qualifier on the constructor needs the matching key string
 * changed here.
 */
package com.amazon.videoads.android.remote;

import com.amazon.videoads.android.identity.TokenManager;
import com.squareup.okhttp.OkHttpClient;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class OkHttpEngineAdapter$$InjectAdapter extends Binding<OkHttpEngineAdapter>
        implements Provider<OkHttpEngineAdapter>
{

    /**
     * The third argument, true, marks the binding as a singleton, which agrees with the Singleton
     * annotation on the adapter class.
     */
    public OkHttpEngineAdapter$$InjectAdapter() {
        super("com.amazon.videoads.android.remote.OkHttpEngineAdapter",
                "members/com.amazon.videoads.android.remote.OkHttpEngineAdapter",
                true, OkHttpEngineAdapter.class);
    }

    /**
     * Each of these stays null until attach runs, so get must not be called before the linker has
     * attached this binding.
     */
    private Binding<OkHttpClient> okHttpClient;
    private Binding<String> userAgent;
    private Binding<String> sessionId;
    private Binding<TokenManager> tokenManager;

    @Override
    public final void attach(final Linker linker) {
        // Each request passes the adapter class and this class's loader. The two String keys
        // differ only by their Named value, so swapping the strings would swap the user agent and
        // the session id.
        this.okHttpClient = ((Binding<OkHttpClient>)
                linker.requestBinding("com.squareup.okhttp.OkHttpClient",
                        OkHttpEngineAdapter.class,
                        getClass().getClassLoader()));
        this.userAgent = ((Binding<String>)
                linker.requestBinding("@javax.inject.Named(value=userAgent)/java.lang.String",
                        OkHttpEngineAdapter.class,
                        getClass().getClassLoader()));
        this.sessionId = ((Binding<String>)
                linker.requestBinding("@javax.inject.Named(value=sessionId)/java.lang.String",
                        OkHttpEngineAdapter.class,
                        getClass().getClassLoader()));
        this.tokenManager = ((Binding<TokenManager>)
                linker.requestBinding("com.amazon.videoads.android.identity.TokenManager",
                        OkHttpEngineAdapter.class,
                        getClass().getClassLoader()));
    }

    @Override
    public final void getDependencies(final Set<Binding<?>> getBindings, final Set<Binding<?>> injectMembersBindings) {
        // All four bindings are reported as get dependencies and none as members-injection
        // dependencies, because the adapter takes everything through its constructor.
        getBindings.add(okHttpClient);
        getBindings.add(userAgent);
        getBindings.add(sessionId);
        getBindings.add(tokenManager);
    }

    @Override
    public final OkHttpEngineAdapter get() {
        // The argument order must match the constructor: client, user agent, session id, token
        // manager.
        return new OkHttpEngineAdapter(
                okHttpClient.get(),
                userAgent.get(),
                sessionId.get(),
                tokenManager.get());
    }
}
