/*
 * Stores, per state id, an array of the ids grouped with it. addAssociation merges each new group
 * into the arrays of all its members, and getStateAssociations hands back that array, used to find
 * a presenter already showing a related state.
 */
package amazon.fluid.widget;

import android.util.SparseArray;

import java.util.Arrays;

/**
 * Groups states whose presenters can stand in for each other: a recycled presenter of one state of
 * a group may serve another state of it, and a container shows the states of a group that it holds
 * at once through one presenter.
 */
public class PresenterCachePolicy {

    /**
     * For each state id, the ids of its group (itself included), in the order they were added.
     */
    private final SparseArray<int[]> mAssociations = new SparseArray<int[]>();

    public PresenterCachePolicy() {
    }

    /**
     * @return the ids of the groups the state belongs to (itself included), or null if it belongs
     * to none
     */
    public int[] getStateAssociations(int stateId) {
        // Returns the stored array itself, so a caller writing to it changes the policy.
        return mAssociations.get(stateId);
    }

    /**
     * Puts the given states in one group. A state in several groups is associated with the ids
     * of all of them; adding the same group again changes nothing.
     */
    public void addAssociation(int... stateIds) {
        for (int stateId : stateIds) {
            int[] known = mAssociations.get(stateId);
            // Example: addAssociation(A, B) then addAssociation(B, C) leaves A mapped to [A, B], B
            // to [A, B, C] and C to [B, C].
            int[] merged = (known == null) ? new int[0] : known;
            for (int other : stateIds) {
                if (indexOf(merged, other) < 0) {
                    // The array grows by one copy per new id; ids already present, including
                    // duplicates in the arguments, are skipped by indexOf.
                    merged = Arrays.copyOf(merged, merged.length + 1);
                    merged[merged.length - 1] = other;
                }
            }
            mAssociations.put(stateId, merged);
        }
    }

    private static int indexOf(int[] ids, int id) {
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id) {
                return i;
            }
        }
        return -1;
    }
}
