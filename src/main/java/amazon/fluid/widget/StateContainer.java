package amazon.fluid.widget;

import android.content.Context;

import java.util.ArrayList;
import java.util.Set;

/**
 * A view that shows states through presenters, driven by a {@link StateTransactionManager}.
 *
 * @param <T> the factory that makes the states this container shows
 */
interface StateContainer<T> {

    /**
     * @return the context the presenters are created and styled in
     */
    Context getPresentationContext();

    /**
     * @return the factory that gives the presenter for a state
     */
    AbstractStatePresenterFactory getStatePresenterFactory();

    /**
     * Called when a transaction starts, before any state is removed or applied.
     *
     * @param statesToRemove the states the transaction takes away
     * @param statesToApply the states the transaction adds
     */
    void beginUpdate(Set<State> statesToRemove, ArrayList<State> statesToApply);
}
