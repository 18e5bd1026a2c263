/*
 * Plain holder of a state's resource id, with a package-private constructor so states can only be
 * made inside this package.
 */
package amazon.fluid.widget;

/**
 * A state of a content item (HD, downloaded, new, in progress ...), named by its resource id
 * (R.id.f_state_*). A container shows each state it holds through a presenter; states are made by
 * {@link ContentStateFactory}.
 */
public class State {

    /**
     * The state's resource id; set once by the factory that makes the state.
     */
    int mStateId;

    State() {
    }

    /**
     * @return the resource id of this state
     */
    public int getStateId() {
        return mStateId;
    }
}
