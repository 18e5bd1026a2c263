/*
 * Cover state container that shares one presenter factory per Context. initStatePresenterFactory
 * reuses the cached factory, or creates one on first use and registers a lifecycle callback that
 * is given the same map for cleanup.
 */
package amazon.fluid.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.amazon.videoads.app.R;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * An optional state container that can be used for categorical covers.
 */
public class CoverStateContainer extends AbstractCoverStateContainer {

    /**
     * Weak keys let a Context's entry drop once nothing else holds that Context strongly.
     */
    private static final Map<Context, CoverPresenterFactory> PRESENTER_FACTORIES = new WeakHashMap<>();

    private static final CacheCleanupLifecycleCallback LIFE_CYCLE_CALLBACK =
            new CacheCleanupLifecycleCallback(PRESENTER_FACTORIES);

    public CoverStateContainer(Context context) {
        this(context, null);
    }

    public CoverStateContainer(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.f_coverStateContainerStyle);
    }

    public CoverStateContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected final AbstractStatePresenterFactory initStatePresenterFactory(Context context) {
        CoverPresenterFactory factory = PRESENTER_FACTORIES.get(context);
        // Creation and callback registration happen once per Context; later containers in the same
        // Context reuse its factory.
        if (factory == null) {
            factory = new CoverPresenterFactory(CACHE_POLICY);
            PRESENTER_FACTORIES.put(context, factory);
            CacheCleanupLifecycleCallback.registerCleanupCallback(context, LIFE_CYCLE_CALLBACK);
        }
        return factory;
    }
}
