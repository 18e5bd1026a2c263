/*
 * Builds one carousel item from one candidate list entry.
 */
package com.amazon.videoads.android.metadata.model;

import com.amazon.videoads.android.service.list.CandidateList;

public interface ICarouselItemFactory {
    ICarouselItem createItem(CandidateList.Candidate candidate);
}
