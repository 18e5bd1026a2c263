/*
 * Receives carousel focus, selection, click and key events and routes them to preloading, the
 * description text and the CarouselManager. Gaining focus shows the description, and losing it
 * hides the description and cancels preloading. Selecting an item starts a dwell preload for its
 * content id and shows its description. A click disables carousel focus, then asks the manager to
 * play, notify listeners and record a metric, all with one timestamp. Left and right D-pad presses
 * report user interaction to the manager.
 */
package com.amazon.videoads.android.ui.carousel;

import android.view.KeyEvent;
import android.view.View;

import com.amazon.tv.carousel.CarouselView;
import com.amazon.tv.carousel.adapter.CarouselListener;
import com.amazon.tv.carousel.adapter.ICarouselListener;
import com.amazon.tv.carousel.view.DecoratedCoverView;
import com.amazon.tv.view.MiniDescriptionTextView;
import com.amazon.videoads.android.metadata.model.ICarouselItem;
import com.amazon.videoads.android.player.DwellMediaPreloader;
import com.amazon.videoads.android.ui.provider.ICarouselItemProvider;
import com.amazon.videoads.android.ui.provider.ThumbnailCarouselItemProvider;

import dagger.Lazy;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class CarouselEventDelegate extends CarouselListener
        implements View.OnFocusChangeListener, ICarouselListener {
    private static final Logger log = LoggerFactory.getLogger(CarouselEventDelegate.class);
    private final DwellMediaPreloader mediaPreloader;
    private final MiniDescriptionTextView miniDescriptionTextView;
    /**
     * Dagger's Lazy defers creating the CarouselManager until the first click or D-pad event, and
     * each get returns that same instance.
     */
    private final Lazy<CarouselManager> carouselManagerLazy;

    @Inject
    public CarouselEventDelegate(final Lazy<CarouselManager> carouselManagerLazy,
                                 final DwellMediaPreloader mediaPreloader,
                                 final MiniDescriptionTextView miniDescriptionTextView) {
        this.carouselManagerLazy = carouselManagerLazy;
        this.mediaPreloader = mediaPreloader;
        this.miniDescriptionTextView = miniDescriptionTextView;
    }

    @Override
    public void onFocusChange(View itemView, boolean hasFocus) {
        log.debug("Focus change event is triggered under {}", CarouselEventDelegate.class.getSimpleName());
        log.debug("Focus change with {}", itemView.getClass().getSimpleName());

        // The description is visible only while the carousel has focus; GONE also removes it from
        // layout.
        miniDescriptionTextView.setVisibility(hasFocus ? View.VISIBLE : View.GONE);

        if (!hasFocus) {
            // Losing focus stops any dwell preload started by a selection, so no preload stays
            // pending for an item that is no longer shown.
            mediaPreloader.cancel();
        }
    }

    @Override
    public void onCarouselItemSelected(CarouselView<?> carouselView, final View itemView, final int position) {
        log.debug("Item ({}) is selected under {}", position, CarouselEventDelegate.class.getSimpleName());
        // The selected item is cast unchecked to an item provider; a null selection is skipped,
        // leaving the preload and description unchanged.
        ICarouselItemProvider<ICarouselItem> carouselItemProvider =
                (ICarouselItemProvider<ICarouselItem>)carouselView.getSelectedItem();

        if (carouselItemProvider != null) {
            String contentId = carouselItemProvider.getContentId();
            mediaPreloader.beginDwell(contentId);
            miniDescriptionTextView.setText(carouselItemProvider.getDescription());
        }
    }

    @Override
    public boolean onCarouselItemClicked(CarouselView<?> carouselView, View itemView, int position) {
        log.debug("Item ({}) is clicked under {}", position, carouselView.getClass().getSimpleName());
        // The clicked view is taken to be a DecoratedCoverView holding a
        // ThumbnailCarouselItemProvider, which is what ThumbnailCarouselAdapter.getView binds.
        final ThumbnailCarouselItemProvider carouselItemProvider =
                (ThumbnailCarouselItemProvider) ((DecoratedCoverView) itemView).getItem();

        String contentId = carouselItemProvider.getContentId();

        // The carousel is made non-focusable before playback is requested.
        carouselView.setFocusable(false);

        //Creating one single timeStamp (to be used as a telemetry marker for the first frame metrics) to be passed between all methods
        // involved with the action of playing an user selected content act.
        long currentTimestamp = System.currentTimeMillis();

        log.debug("First frame path: timeStamp for carouselItem clicked to play is {}",currentTimestamp);
        // Playback is requested first, then listeners are informed, then the metric with the
        // provider's ref tag is recorded; the first two calls receive the same timestamp.
        carouselManagerLazy.get().playUserSelectedContent(contentId, currentTimestamp);
        carouselManagerLazy.get().informClickEventToListeners(contentId, currentTimestamp);
        carouselManagerLazy.get().recordCarouselItemClickedMetric(contentId, carouselItemProvider.getRefTag());
        // The method returns false for every click.
        return false;
    }

    @Override
    public boolean onCarouselKeyDown(CarouselView<?> carouselView, View itemView, int position, int keyCode,
            KeyEvent keyEvent) {
        log.debug("KeyDown {} is triggered under {}",
                keyEvent.getKeyCode(), carouselView.getClass().getSimpleName());

        // Only left and right D-pad keys count as interaction; every other key is ignored, and the
        // method returns false in all cases.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                || keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            carouselManagerLazy.get().onUserLastInteracted();
        }
        return false;
    }
}
