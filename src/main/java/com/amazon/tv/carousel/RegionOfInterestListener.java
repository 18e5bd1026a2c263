package com.amazon.tv.carousel;

/**
 * Told when the adapter positions in view change.
 */
public interface RegionOfInterestListener {
    /**
     * @param first  the first position in view
     * @param second the position after the last one in view
     */
    void onRegionOfInterestChanged(int first, int second);
}
