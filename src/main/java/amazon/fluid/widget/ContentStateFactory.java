/*
 * Maps a state resource id to a new State of the subclass its presenter reads, and stamps the id
 * on it.
 */
package amazon.fluid.widget;

import com.amazon.videoads.app.R;

/**
 * Makes the states that a state container shows, each of the type its presenter reads: a
 * {@link ClickableState} for the prime and the clickable states, a {@link ProgressState} for the
 * progress states, a plain {@link State} otherwise.
 */
public final class ContentStateFactory {

    public ContentStateFactory() {
    }

    /**
     * @param stateId the state's resource id, one of R.id.f_state_*
     * @return a new state with that id
     */
    public State createState(int stateId) {
        final State state;
        // Any id not in these two lists, including an unknown one, falls through to a plain State.
        if (stateId == R.id.f_state_prime
                || stateId == R.id.f_state_cancel
                || stateId == R.id.f_state_play
                || stateId == R.id.f_state_alert
                || stateId == R.id.f_state_retry) {
            state = new ClickableState();
        } else if (stateId == R.id.f_state_action_progress
                || stateId == R.id.f_state_content_progress) {
            state = new ProgressState();
        } else {
            state = new State();
        }
        // State's constructor takes no id, so the field is set directly; getStateId returns this
        // value.
        state.mStateId = stateId;
        return state;
    }
}
