/*
 * Diffs the list of states a container should show against the states it shows, and brings the
 * presenters in line. Any change to getStates marks a transaction pending and requests layout.
 * ensureStateTransactionsComplete, called from the container's layout and attach hooks, then
 * computes the states to remove and to apply, lets the container reorder the list in beginUpdate,
 * recycles presenters left with no state, finds or creates presenters for new states, anchors them
 * in list order and updates each presenter whose states changed. Presenters are keyed by state id,
 * so one presenter can serve several associated ids.
 */
package amazon.fluid.widget;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.RandomAccess;
import java.util.Set;

/**
 * Keeps a state container's presenters in step with the states it is given. Each change of the
 * list of states opens a transaction and asks the container for a new layout; the container
 * completes the pending transaction before it measures, lays out, attaches or detaches: the
 * presenters of the states taken away are removed and recycled through the container's factory,
 * the states added get a presenter (the active presenter of an associated state under the cache
 * policy, or one from the factory), and the presenters are anchored in the order of the states.
 *
 * @param <T> the container
 */
final class StateTransactionManager<T extends View & StateContainer<?>> {

    private static final String LOG_TAG = StateTransactionManager.class.getSimpleName();

    private final T mContainer;
    private final AnchoringDelegate mAnchoringDelegate;
    private final PresenterCachePolicy mCachePolicy;

    /**
     * The states the container is to show, in the order they are anchored.
     */
    private final List<State> mStates = new StateList();

    /**
     * The states shown now, and the presenter of each, by state id.
     */
    private final SparseArray<State> mAppliedStates = new SparseArray<State>();
    private final SparseArray<AbstractViewStatePresenter> mPresenters = new SparseArray<AbstractViewStatePresenter>();

    /**
     * Set by a change to the list outside a transaction and cleared when a transaction starts.
     */
    private boolean mPending;
    /**
     * Guards against re-entry: a layout triggered inside the transaction, or the sort in
     * beginUpdate, must neither start nor request another one.
     */
    private boolean mInTransaction;

    StateTransactionManager(T container, AnchoringDelegate anchoringDelegate, PresenterCachePolicy cachePolicy) {
        mContainer = container;
        mAnchoringDelegate = anchoringDelegate;
        mCachePolicy = cachePolicy;
    }

    /**
     * @return the states the container is to show; adding, removing or replacing one opens a
     * transaction
     */
    List<State> getStates() {
        return mStates;
    }

    /**
     * Completes the pending transaction, if any.
     */
    void ensureStateTransactionsComplete() {
        if (!mPending || mInTransaction) {
            return;
        }
        mInTransaction = true;
        try {
            mPending = false;

            // A later state of an id replaces an earlier one.
            final SparseArray<State> requested = new SparseArray<State>();
            for (State state : mStates) {
                // Example: the list [a1, b, a2], with a1 and a2 both of id A, leaves a2 requested
                // for A, so a1 is neither applied nor anchored.
                requested.put(state.getStateId(), state);
            }
            final Set<State> statesToRemove = new HashSet<State>();
            for (int i = 0; i < mAppliedStates.size(); i++) {
                final State applied = mAppliedStates.valueAt(i);
                // A state stays only if it is the very instance requested for its id; a new
                // instance with the same id replaces the old one.
                if (requested.get(applied.getStateId()) != applied) {
                    statesToRemove.add(applied);
                }
            }
            final ArrayList<State> statesToApply = new ArrayList<State>();
            for (State state : mStates) {
                final int stateId = state.getStateId();
                if (requested.get(stateId) == state && mAppliedStates.get(stateId) != state) {
                    statesToApply.add(state);
                }
            }

            // The container may reorder mStates here; the anchoring below reads the list after
            // this call.
            mContainer.beginUpdate(statesToRemove, statesToApply);

            final Context context = mContainer.getPresentationContext();
            final AbstractStatePresenterFactory factory = mContainer.getStatePresenterFactory();
            // Insertion order is kept, so presenters are updated in the order they first changed.
            final Set<AbstractViewStatePresenter> changed = new LinkedHashSet<AbstractViewStatePresenter>();

            for (State state : statesToRemove) {
                final int stateId = state.getStateId();
                final AbstractViewStatePresenter presenter = mPresenters.get(stateId);
                mPresenters.remove(stateId);
                mAppliedStates.remove(stateId);
                if (presenter != null) {
                    presenter.removeState(state);
                    // A presenter still holding an associated state stays anchored and is only
                    // updated; one left empty goes back to the factory and is not updated.
                    if (presenter.getStateCount() == 0) {
                        mAnchoringDelegate.removePresenter(presenter);
                        factory.recyclePresenter(stateId, presenter);
                        // Drops it in case an earlier removal in this loop added it to changed.
                        changed.remove(presenter);
                    } else {
                        changed.add(presenter);
                    }
                }
            }

            for (State state : statesToApply) {
                final int stateId = state.getStateId();
                // A presenter already showing an associated state is shared instead of taking one
                // from the factory.
                AbstractViewStatePresenter presenter = getAssociatedPresenter(stateId);
                if (presenter == null) {
                    presenter = factory.getPresenter(context, stateId);
                    // A presenter from the factory that already has a presentation is used as is;
                    // create runs only for one without.
                    if (presenter != null && presenter.getStatePresentation() == null) {
                        presenter.create(context);
                    }
                }
                // The state counts as applied even without a presenter, so it is not retried at
                // every transaction.
                mAppliedStates.put(stateId, state);
                if (presenter == null) {
                    Log.w(LOG_TAG, "No presenter for state id: " + stateId);
                    continue;
                }
                presenter.addState(state);
                mPresenters.put(stateId, presenter);
                changed.add(presenter);
            }

            // The states' order is the presentations' order: each one anchored later lies over
            // the ones before it.
            for (State state : mStates) {
                final AbstractViewStatePresenter presenter = mPresenters.get(state.getStateId());
                // Skips states that lost their id to a later one and states without a presenter; a
                // shared presenter is anchored again for each of its states.
                if (presenter != null && mAppliedStates.get(state.getStateId()) == state) {
                    mAnchoringDelegate.anchorPresenter(presenter);
                }
            }

            for (AbstractViewStatePresenter presenter : changed) {
                presenter.update(context);
            }
        } finally {
            // Reset in finally so an exception doesn't leave the manager refusing every later
            // transaction.
            mInTransaction = false;
        }
    }

    /**
     * @return the presenter that shows a state associated with the given one, or null
     */
    private AbstractViewStatePresenter getAssociatedPresenter(int stateId) {
        final int[] associations = mCachePolicy.getStateAssociations(stateId);
        if (associations != null) {
            for (int stateRef : associations) {
                final AbstractViewStatePresenter presenter = mPresenters.get(stateRef);
                // Returns the first id in group order that has a presenter; the state's own id has
                // none here, since any earlier state of that id was removed above.
                if (stateRef != stateId && presenter != null) {
                    return presenter;
                }
            }
        }
        return null;
    }

    /**
     * The list of states; a change outside a transaction opens one.
     */
    private final class StateList extends AbstractList<State> implements RandomAccess {

        private final ArrayList<State> mList = new ArrayList<State>();

        @Override
        public State get(int index) {
            return mList.get(index);
        }

        @Override
        public int size() {
            return mList.size();
        }

        @Override
        public State set(int index, State state) {
            final State previous = mList.set(index, state);
            onChanged();
            return previous;
        }

        @Override
        public void add(int index, State state) {
            mList.add(index, state);
            onChanged();
        }

        @Override
        public State remove(int index) {
            final State removed = mList.remove(index);
            onChanged();
            return removed;
        }

        private void onChanged() {
            // The container sorts the states inside a transaction; that is no new change.
            if (!mInTransaction) {
                // Several changes before the next layout collapse into one transaction, since only
                // the flag is set here.
                mPending = true;
                mContainer.requestLayout();
                mContainer.invalidate();
            }
        }
    }
}
