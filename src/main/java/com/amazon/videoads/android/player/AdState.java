/*
 * Immutable value pairing an ad's duration with the time at which it becomes skippable, both in
 * seconds. Equality, hashing and the text form are built from those two fields.
 */
package com.amazon.videoads.android.player;

public class AdState {
    private final int durationSeconds;
    private final int skipOffsetSeconds;

    protected boolean canEqual(final Object other) {
        return other instanceof AdState;
    }

    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof AdState)) return false;
        final AdState other = (AdState) o;
        // Both sides must accept each other, so a subclass that narrows canEqual keeps equality
        // symmetric.
        if (!other.canEqual(this)) return false;
        if (this.getDurationSeconds() != other.getDurationSeconds()) return false;
        if (this.getSkipOffsetSeconds() != other.getSkipOffsetSeconds()) return false;
        return true;
    }

    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        // Example: a duration of 30 and a skip offset of 5 give (1*59+30)*59+5 = 5256.
        result = result * PRIME + this.getDurationSeconds();
        result = result * PRIME + this.getSkipOffsetSeconds();
        return result;
    }

    public String toString() {
        return "AdState(durationSeconds=" + this.getDurationSeconds() + ", skipOffsetSeconds=" + this.getSkipOffsetSeconds() + ")";
    }

    /**
     * No range check is made, so negative or zero values are stored as given.
     */
    public AdState(final int durationSeconds, final int skipOffsetSeconds) {
        this.durationSeconds = durationSeconds;
        this.skipOffsetSeconds = skipOffsetSeconds;
    }

    public int getDurationSeconds() {
        return this.durationSeconds;
    }

    public int getSkipOffsetSeconds() {
        return this.skipOffsetSeconds;
    }
}
