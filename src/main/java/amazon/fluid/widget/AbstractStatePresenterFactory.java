package amazon.fluid.widget;

import android.content.Context;
import android.util.SparseArray;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * This class will use a cache policy in conjunction with recycling presenters
 */
public abstract class AbstractStatePresenterFactory {
	
	private PresenterCachePolicy mCachePolicy;
	private SparseArray<Set<AbstractViewStatePresenter>> mRecycle;
	
	/**
	 * The cache policy supplies, for a state ID, the other states whose recycled presenters may
	 * serve it.
	 */
	AbstractStatePresenterFactory(PresenterCachePolicy cachePolicy) {
		mRecycle = new SparseArray<Set<AbstractViewStatePresenter>>();
		mCachePolicy = cachePolicy;
	}

	/**
	 * You should always get a presenter by calling this method. There is a variety of ways in which getting a presenter succeeds, and the list goes
	 * from cheapest to most expensive
	 * 
	 * <ol style='margin-left: 0.2in'>
	 * <li>Recycle an existing entry of the same state ID.
	 * <li>Check the states associated with the requested one by the cache policy; if any of them have recycle-able presenters, one of those is returned.
	 * <li>If all of the above fails, a new presenter is created via {@link #createPresenter(Context, int)}.
	 * </ol>
	 * 
	 * @param context 
	 * 	The container's context
	 * @param stateID
	 *  The state ID for which this presenter is supposed to return a presentation
	 * @return {@link AbstractViewStatePresenter}
	 *  The presenter for this state ID
	 */
	public final AbstractViewStatePresenter getPresenter(Context context, int stateID) {
		// should the recycle bin already have an entry available, use that
		AbstractViewStatePresenter presenter = getAndRemovePresenterFromRecycleBin(mRecycle.get(stateID));
		
		// otherwise, we might be able to retrieve one of the states which support the one we're looking for
		int[] associations = mCachePolicy != null ? mCachePolicy.getStateAssociations(stateID) : null;
		// Association order sets preference; the first non-empty bin wins. The state's own ID is
		// skipped because its bin was already checked above.
		if (presenter == null && associations != null) {
			
			for (int stateRef : associations) {
				if (stateRef != stateID) {
				
					presenter = getAndRemovePresenterFromRecycleBin(mRecycle.get(stateRef));
					if (presenter != null) {
						break;
					}
				}
			}
		}
		
		// otherwise we have to create a new one
		if (presenter == null) {
			// Reached when every bin is empty, so a presenter is always returned unless
			// createPresenter returns null.
			presenter = this.createPresenter(context, stateID);
		}
		
		return presenter;
	}
	
	/**
	 * Retrieve, and then remove, a presenter from the recycle bin. This will allow other entries, such as supported states, to
	 * also check for sane presenters, should there be none in the recycle bin for the actual state ID.
	 */
	private static AbstractViewStatePresenter getAndRemovePresenterFromRecycleBin(Set<AbstractViewStatePresenter> pool) {
		if (pool != null) {
			// retrieve one of the presenters, then remove it, making it available for re-use somewhere else
			Iterator<AbstractViewStatePresenter> itr = pool.iterator();
			// A HashSet has no defined order, so which pooled presenter is reused is arbitrary. An
			// emptied pool stays in mRecycle as an empty set.
			if (itr.hasNext()) {
				AbstractViewStatePresenter presenter = itr.next();
				itr.remove();
				return presenter;
			}
		}
		
		return null;
	}
	
	public AbstractStatePresenterFactory() {
		this(null);
	}

	/**
	 * Recycles this presenter. Before the presenter is actually added to the recycle bin, it will have its states cleared
	 * by calling {@link AbstractViewStatePresenter#clearStates()}
	 * @param stateID The resource ID of the state for which this presenter was recycled
	 */
	public final void recyclePresenter(int stateID, AbstractViewStatePresenter presenter) {
		// clear the states from the presenter, so it doesn't duplicate itself into the recycle bin
		presenter.clearStates();
		
		// Bins are created lazily per state ID. The HashSet keeps a presenter that is recycled
		// twice from being stored twice.
		Set<AbstractViewStatePresenter> recycleable = mRecycle.get(stateID);
		if (recycleable == null) {
			recycleable = new HashSet<AbstractViewStatePresenter>();
			mRecycle.put(stateID, recycleable);
		}
		
		// add recycle-able presenter to the recycle bin
		recycleable.add(presenter);
		
	}
	
	/**
	 * Implement this method in order to return a presenter appropriate for the given state
	 */
	protected abstract AbstractViewStatePresenter createPresenter(Context context, int stateID);
}
