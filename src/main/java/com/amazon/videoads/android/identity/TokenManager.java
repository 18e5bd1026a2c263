/*
 * Fetches an access token for the account from MAPAccountManager without blocking the caller's
 * thread indefinitely. getAccessToken submits an AccessTokenCallable to the worker pool and waits
 * on it through FutureUtils for at most timeoutMillis. The callable reads the account's directed
 * ID, derives the token key from the app's package name, and asks TokenManagement for the value.
 * The timeout is read from config once, in the constructor.
 */
package com.amazon.videoads.android.identity;

import android.content.Context;

import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.TokenKeys;
import com.amazon.identity.auth.device.api.TokenManagement;
import com.amazon.videoads.android.util.ThreadUtils;
import com.amazon.videoads.concurrent.FutureUtils;
import com.amazon.videoads.config.ConfigUtils;
import com.google.common.base.Optional;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TokenManager {
    private static final Logger log = LoggerFactory.getLogger(TokenManager.class);

    private final MAPAccountManager accountManager;
    private final Context context;
    private final ExecutorService executorService;
    /**
     * Milliseconds; the same value limits both the wait on the future and the TokenManagement
     * lookup itself.
     */
    private final int timeoutMillis;
    private final TokenManagement tokenManagement;

    @Inject
    public TokenManager(final MAPAccountManager accountManager,
                        @Named("bootstrap") final ConfigUtils.Instance configInstance,
                        final Context context,
                        @Named("workerThreadPool") final ExecutorService executorService,
                        final TokenManagement tokenManagement) {
        this.accountManager = accountManager;
        this.context = context;
        this.executorService = executorService;
        this.tokenManagement = tokenManagement;

        // Read once here, so later changes to the config value do not reach an existing
        // TokenManager.
        timeoutMillis = configInstance.getInteger("identity.tokenAccessTimeoutMillis");
    }

    public Optional<String> getAccessToken() {
        // The calling thread waits here for up to timeoutMillis; FutureUtils receives the expected
        // result type and returns the value wrapped in an Optional.
        return FutureUtils.getValue(executorService.submit(new AccessTokenCallable()), String.class,
                timeoutMillis, TimeUnit.MILLISECONDS);
    }

    class AccessTokenCallable implements Callable<String> {
        /**
         * The private constructor means only TokenManager creates these; as an inner class it
         * reads the outer instance's fields when call runs.
         */
        private AccessTokenCallable() {
        }

        @Override
        public String call() throws Exception {
            // The token lookup waits on TokenManagement, so it must run on a pool thread; this
            // check catches a call made directly on the UI thread.
            ThreadUtils.assertNotOnUiThread();

            final String directedId = accountManager.getAccount();
            log.info("Found directed ID: {}", directedId);

            // The access token is looked up under a key derived from this app's package name.
            final String key = TokenKeys.getAccessTokenKeyForPackage(context.getPackageName());
            log.debug("Found key {} that can be used to determine the access token", key);

            // null fills the options argument, and timeoutMillis is reused as the lookup's own
            // limit.
            return tokenManagement.getValue(directedId, key, null, timeoutMillis);
        }
    }
}
