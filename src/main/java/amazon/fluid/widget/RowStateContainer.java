/*
 * A horizontal LinearLayout holding two inner rows, one per StateLocation, into which state
 * presentations are placed. Callers change the list from getStates; on the next measure, layout,
 * attach or detach the StateTransactionManager calls beginUpdate, which sorts the list by badge
 * weight, takes presenters from the RowPresenterFactory that shares the container's cache policy,
 * and anchors each through anchorPresenter into the group its RowAnchorPoint names. Presenters are
 * created in a theme-overlay context built once in the constructor.
 */
package amazon.fluid.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.amazon.videoads.app.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * A row of state badges (the badged row): the presenters of {@link RowPresenterFactory} are placed
 * in the row's start or end group, as their style's location says, and within a group in the order
 * that R.array.f_badgeZOrder gives their states.
 */
public class RowStateContainer extends LinearLayout implements AnchoringDelegate, StateContainer<ContentStateFactory> {

    /**
     * Where in the row a state's presentation goes; the ordinal is the value of the style's
     * f_stateLocation.
     */
    public enum StateLocation {
        /**
         * START must stay first: the constructor gives group 0 the stretching, weighted params.
         */
        START,
        END
    }

    /**
     * The anchor point of a presentation in the row: its group and its layout params there.
     */
    public static final class RowAnchorPoint {

        final StateLocation mStateLocation;

        final ViewGroup.MarginLayoutParams mMarginLayoutParams;

        RowAnchorPoint(StateLocation stateLocation, ViewGroup.MarginLayoutParams marginLayoutParams) {
            mStateLocation = stateLocation;
            mMarginLayoutParams = marginLayoutParams;
        }
    }

    /**
     * The weight of each state in R.array.f_badgeZOrder: its position plus one; 0 for the states
     * the array doesn't list.
     */
    private static final SparseIntArray STATE_WEIGHTS = new SparseIntArray();

    /**
     * Sorts ascending by weight. Example: with the array [X, Y], X weighs 1 and Y 2, so the list
     * [Y, Z, X] with Z unlisted sorts to [Z, X, Y]; anchored in that order, Y ends last in its
     * group.
     */
    private static final Comparator<State> STATE_WEIGHT_COMPARATOR = new Comparator<State>() {
        @Override
        public int compare(final State lhs, final State rhs) {
            return Integer.compare(STATE_WEIGHTS.get(lhs.getStateId()), STATE_WEIGHTS.get(rhs.getStateId()));
        }
    };

    private final StateTransactionManager<RowStateContainer> mStateTransactionManager;
    private final AbstractStatePresenterFactory mStatePresenterFactory;
    private final Context mPresentationContext;

    /**
     * One group per StateLocation, in its order.
     */
    private final LinearLayout[] mGroups = new LinearLayout[StateLocation.values().length];

    public RowStateContainer(final Context context) {
        this(context, null);
    }

    public RowStateContainer(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);

        // One policy instance is shared by the manager and the factory, so both see the same state
        // groups.
        final PresenterCachePolicy cachePolicy = new PresenterCachePolicy();
        // The container passes itself both as the view the manager drives and as its anchoring
        // delegate.
        mStateTransactionManager = new StateTransactionManager<RowStateContainer>(this, this, cachePolicy);
        mStatePresenterFactory = new RowPresenterFactory(cachePolicy);
        mPresentationContext = new ContextThemeWrapper(context, R.style.ThemeOverlay_Fluid_States);

        // The weights are static and filled only while the table is empty, so the first container
        // built reads the array and later ones reuse it.
        if (STATE_WEIGHTS.size() == 0) {
            final TypedArray ids = context.getResources().obtainTypedArray(R.array.f_badgeZOrder);
            for (int index = 0; index < ids.length(); ++index) {
                // getResourceId returns -1 for an entry that isn't a resource, so all such entries
                // share key -1.
                STATE_WEIGHTS.put(ids.getResourceId(index, -1), index + 1);
            }
            ids.recycle();
        }

        // The start group takes the room the end group leaves, so the end group sits at the end.
        for (int i = 0; i < mGroups.length; i++) {
            mGroups[i] = new LinearLayout(context);
            mGroups[i].setOrientation(HORIZONTAL);
            final LayoutParams params = (i == 0)
                    ? new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            addView(mGroups[i], params);
        }
    }

    /**
     * @return the states of the row; a change is shown at the next layout
     */
    public List<State> getStates() {
        return mStateTransactionManager.getStates();
    }

    @Override
    public Context getPresentationContext() {
        return mPresentationContext;
    }

    @Override
    public AbstractStatePresenterFactory getStatePresenterFactory() {
        return mStatePresenterFactory;
    }

    @Override
    public void beginUpdate(final Set<State> statesToRemove, final ArrayList<State> statesToApply) {
        // The list is sorted in place while the manager's transaction runs, so the sort opens no
        // new transaction; the anchoring that follows walks this order. Collections.sort is
        // stable, so states of equal weight keep their relative order.
        Collections.sort(getStates(), STATE_WEIGHT_COMPARATOR);
    }

    @Override
    public void anchorPresenter(final AbstractViewStatePresenter presenter) {
        final View presentation = presenter.getStatePresentation();
        final Object anchorPoint = presenter.getAnchorPoint();
        // A presentation not yet created, or without a RowAnchorPoint, is left where it is.
        if (presentation != null && anchorPoint instanceof RowAnchorPoint) {
            final RowAnchorPoint point = (RowAnchorPoint) anchorPoint;
            final LinearLayout group = mGroups[point.mStateLocation.ordinal()];
            final ViewParent parent = presentation.getParent();
            if (parent == group) {
                // Moves it after the others, so the group's order is the states' order.
                presentation.bringToFront();
                // Params are set only when they differ, since setLayoutParams requests a new
                // layout.
                if (presentation.getLayoutParams() != point.mMarginLayoutParams) {
                    presentation.setLayoutParams(point.mMarginLayoutParams);
                }
            } else {
                // A view can have only one parent, so it is detached from any previous group
                // before being added.
                if (parent != null) {
                    ((ViewGroup) parent).removeView(presentation);
                }
                group.addView(presentation, point.mMarginLayoutParams);
            }
        }
    }

    @Override
    public void removePresenter(final AbstractViewStatePresenter presenter) {
        final View presentation = presenter.getStatePresentation();
        // A presentation never added, or already taken out, is ignored.
        if (presentation != null && presentation.getParent() != null) {
            ((ViewGroup) presentation.getParent()).removeView(presentation);
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Pending state changes are applied before measuring, so the measured size covers the
        // current presentations.
        mStateTransactionManager.ensureStateTransactionsComplete();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        mStateTransactionManager.ensureStateTransactionsComplete();
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onAttachedToWindow() {
        // Attach and detach also flush pending changes, so the views match the states even without
        // a layout pass.
        mStateTransactionManager.ensureStateTransactionsComplete();
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        mStateTransactionManager.ensureStateTransactionsComplete();
        super.onDetachedFromWindow();
    }
}
