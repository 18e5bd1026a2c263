/*
 * Turns a CandidateList into a CarouselItemList by handing each candidate to
 * VideoCarouselItemFactory and copying the list's id and title onto the tab fields.
 */
package com.amazon.videoads.android.metadata.model;

import com.amazon.videoads.android.service.list.CandidateList;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@code CarouselItemListConverter} object converts the {@code CandidateList} object into a
 * {@code CarouselItemList} object.
 */
@Singleton
public class CarouselItemListConverter {
    private static final Logger log = LoggerFactory.getLogger(CarouselItemListConverter.class);
    private final VideoCarouselItemFactory videoCarouselItemFactory;

    @Inject
    public CarouselItemListConverter(VideoCarouselItemFactory videoCarouselItemFactory) {
        this.videoCarouselItemFactory = videoCarouselItemFactory;
    }

    public CarouselItemList convertFromCandidateList(CandidateList candidateList) {
        CarouselItemList carouselItemList = null;

        // A null list, null candidates or an empty candidate list all give null rather than an
        // empty CarouselItemList, so callers must check the result.
        if (candidateList != null && candidateList.getCandidates() != null
                && !candidateList.getCandidates().isEmpty()) {
            List<ICarouselItem> carouselItems = new ArrayList<>();

            for (CandidateList.Candidate candidate : candidateList.getCandidates()) {
                log.debug("Carousel item: {}", candidate);
                // A null entry makes the factory throw IllegalArgumentException, which stops the
                // whole conversion. Items keep the candidates' order, so three candidates give
                // three items in the same order.
                ICarouselItem carouselItem = videoCarouselItemFactory.createItem(candidate);
                carouselItems.add(carouselItem);
            }

            // carouselTabId comes from the list's id and tabDisplayName from its title.
            carouselItemList = CarouselItemList.builder()
                    .carouselTabId(candidateList.getId())
                    .tabDisplayName(candidateList.getTitle())
                    .carouselItems(carouselItems)
                    .build();
        }

        return carouselItemList;
    }
}
