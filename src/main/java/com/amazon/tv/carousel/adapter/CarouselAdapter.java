package com.amazon.tv.carousel.adapter;

import android.graphics.Rect;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;

import com.amazon.tv.carousel.CarouselView;
import com.amazon.tv.sics.ImageManager;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base class for adapters in a carousel. Provides an API to notify the carousel that data
 * within the adapter has changed.  Calls to notify() are routed to every attached CarouselView.
 */
public abstract class CarouselAdapter extends BaseAdapter implements ICarouselListener {

    private static final String TAG = CarouselAdapter.class.getSimpleName();
    /**
     * Insertion-ordered set: a carousel is held once, and getFirstCarousel returns the earliest
     * attached one still present.
     */
    private final Set<CarouselView<?>> mCarouselList = new LinkedHashSet<CarouselView<?>>();
    private final List<ICarouselListener> mCarouselListeners = new CopyOnWriteArrayList<ICarouselListener>();

    /**
     * Attach this adapter to the carousel. Attaching the same carousel twice has no effect.
     * @param carousel
     */
    public final void attachToView(CarouselView<?> carousel) {
        // Hooks fire only on an actual change, so a repeated attach or detach reaches no listener.
        if(mCarouselList.add(carousel)) {
            onCarouselViewAdded(carousel);
        }
    }

    /**
     * Hook for subclasses when a carousel shows this adapter's views. Does nothing by default.
     *
     * @param carousel
     */
    public void onShow(CarouselView<?> carousel) {}


    /**
     * Detach this adapter from a carousel.
     * @param carousel
     */
    public final void detachFromView(CarouselView<?> carousel) {
        if(mCarouselList.remove(carousel)) {
            onCarouselViewRemoved(carousel);
        }
    }

    /**
     * Add a listener that will receive callbacks from the carousel.
     * @param listener a listener to add to this carousel view. It may only be added
     * once, and it is safe to add listeners in the middle of a notification.
     */
	public void addListener(ICarouselListener listener) {
		// Null and duplicates are ignored, so each listener is called once per event.
		if(listener != null && !mCarouselListeners.contains(listener)) {
			mCarouselListeners.add(listener);
		}
	}

    /**
     * Removes a listener from the carousel. It is safe to remove listeners
     * in the middle of a notification. It is safe to remove listeners that
     * have not yet been added.
     */
	public void removeListener(ICarouselListener listener) {
		// A null listener is ignored without a warning.
		if(listener != null && !mCarouselListeners.remove(listener)) {
			Log.w(TAG, "Attempt to remove listener that wasn't present");
		}
	}

    /**
     * Copies listeners from another adapter.
     * @param adapter
     */
    public void copyListeners(CarouselAdapter adapter) {
        final List<ICarouselListener> listeners = adapter.mCarouselListeners;
        // Listeners already present here are skipped by addListener.
        for(int i = 0, s = listeners.size(); i < s; ++i) {
            addListener(listeners.get(i));
        }
    }


    /**
     * A list of all carousels managed by this adapter.
     * @return
     */
    protected final Set<CarouselView<?>> getCarouselList() {
        return mCarouselList;
    }

    /**
     * Get the first carousel in the list of carousels managed by this adapter.
     * @return
     */
    protected final CarouselView<?> getFirstCarousel() {
        // Null when no carousel is attached.
        final Iterator<CarouselView<?>> iCarousel = getCarouselList().iterator();
        return iCarousel.hasNext() ? iCarousel.next() : null;
    }

    protected final boolean isEntered() {
        // True if any attached carousel is entered; false when none is attached.
        for(CarouselView<?> carousel : getCarouselList()) {
            if(carousel.isEntered()) {
                return true;
            }
        }
        return false;
    }


    /**
     * Notify the adapter that a particular item has been added to the view. If no carousel is
     * attached, this falls back to notifyDataSetChanged().
     * @param itemIndex index of the added item
     */
    public void notifyItemAdded(int itemIndex) {
        // Carousels are told first, then listeners. Only with no carousel attached is a full data
        // set change sent instead.
        for(CarouselView<?> carousel : getCarouselList()) {
            carousel.onAdapterItemAdded(itemIndex);
        }
        onCarouselItemAdded(itemIndex);
        if(getCarouselList().isEmpty()) {
            notifyDataSetChanged();
        }
    }

    /**
     * Notify that a particular item was updated. Updated items will have their views redrawn.
     * @param itemIndex index of the item view that will be redrawn.
     */
    public void notifyItemUpdated(int itemIndex) {
        // Attached carousels redraw just this item; without any, this falls back to a full data
        // set change.
        for(CarouselView<?> carousel : getCarouselList()) {
            carousel.requestUpdateItem(itemIndex);
        }
        if(getCarouselList().isEmpty()) {
            notifyDataSetChanged();
        }
    }

    /**
     * Notify that a particular item has been removed.
     * @param itemIndex the index to remove
     */
    public void notifyItemRemoved(int itemIndex) {
        for(CarouselView<?> carousel : getCarouselList()) {
            carousel.onAdapterItemRemoved(itemIndex);
        }
        onCarouselItemRemoved(itemIndex);
        if(getCarouselList().isEmpty()) {
            notifyDataSetChanged();
        }
    }

    /**
     * Shared by every adapter; changing it would change the default padding for all of them.
     */
    static final Rect mNoPaddingRect = new Rect();
    /**
     * Returns the view padding that this adapter wants to use for the given content width/height.
     *
     * The padding that is returned is a pixel-rect.
     *
     * @param widthPx view width in pixels (not including item padding).
     * @param heightPx view height in pixels (not including item padding)
     * @return the item padding that view placement and layout should use.
     */
    public Rect getViewPadding(int widthPx, int heightPx) {
        // no padding by default; a shared rect is returned to avoid allocating during measure and layout
        return mNoPaddingRect;
    }

    @Override
    public void onCarouselViewAdded(CarouselView<?> carousel) {
        // Each pass walks a snapshot of the copy-on-write list, so a listener added or removed
        // during dispatch takes effect from the next event and the others are all called.
        for(ICarouselListener listener : mCarouselListeners) {
            listener.onCarouselViewAdded(carousel);
        }
    }

    @Override
    public void onCarouselViewRemoved(CarouselView<?> carousel) {
        for(ICarouselListener listener : mCarouselListeners) {
            listener.onCarouselViewRemoved(carousel);
        }
    }

    @Override
    public void onCarouselItemAdded(int position) {
        for(ICarouselListener listener : mCarouselListeners) {
            listener.onCarouselItemAdded(position);
        }
    }

    @Override
    public void onCarouselItemRemoved(int position) {
        for(ICarouselListener listener : mCarouselListeners) {
            listener.onCarouselItemRemoved(position);
        }
    }

    @Override
    public void onCarouselItemUnSelected(CarouselView<?> carousel, View item, int position) {
        for(ICarouselListener listener : mCarouselListeners) {
            listener.onCarouselItemUnSelected(carousel, item, position);
        }
    }

    @Override
    public void onCarouselItemSelected(CarouselView<?> carousel, View item, int position) {
        for(ICarouselListener listener : mCarouselListeners) {
            listener.onCarouselItemSelected(carousel, item, position);
        }
    }

    @Override
    public boolean onCarouselItemClicked(CarouselView<?> carousel, View item, int position) {
        for(ICarouselListener listener : mCarouselListeners) {
            // The first listener returning true consumes the click; later listeners are not
            // called.
            if(listener.onCarouselItemClicked(carousel, item, position)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean onCarouselItemLongClicked(CarouselView<?> carousel, View item, int position) {
        for(ICarouselListener listener : mCarouselListeners) {
            // The first listener returning true consumes the long click.
            if(listener.onCarouselItemLongClicked(carousel, item, position)) {
                return true;
            }
        }

        return false;

    }

    @Override
    public boolean onCarouselKeyDown(CarouselView<?> carousel, View item, int position, int keyCode, KeyEvent event) {
        for(ICarouselListener listener : mCarouselListeners) {
            // The first listener returning true consumes the key; the rest are skipped.
            if(listener.onCarouselKeyDown(carousel, item, position, keyCode, event)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onCarouselItemSetup(CarouselView<?> carousel, View item, int position, float selectLevel, float focusLevel) {
        for(ICarouselListener listener : mCarouselListeners) {
            listener.onCarouselItemSetup(carousel, item, position, selectLevel, focusLevel);
        }
    }

    @Override
    public void onCarouselItemUpdate(CarouselView<?> carousel, View item, int position) {
        for(ICarouselListener listener : mCarouselListeners) {
            listener.onCarouselItemUpdate(carousel, item, position);
        }
    }

    @Override
    public void onCarouselItemViewDetached(CarouselView<?> carousel, View item) {
        for(ICarouselListener listener : mCarouselListeners) {
            listener.onCarouselItemViewDetached(carousel, item);
        }
    }

    @Override
    public void onCarouselLongScrollStart(CarouselView<?> carousel) {
        for(ICarouselListener listener : mCarouselListeners) {
            listener.onCarouselLongScrollStart(carousel);
        }
    }

    @Override
    public void onCarouselLongScrollEnd(CarouselView<?> carousel) {
        for(ICarouselListener listener : mCarouselListeners) {
            listener.onCarouselLongScrollEnd(carousel);
        }
    }

    @Override
    public void onCarouselTapScrollStart(CarouselView<?> carousel, View item) {
        for(ICarouselListener listener : mCarouselListeners) {
            listener.onCarouselTapScrollStart(carousel, item);
        }
    }
    @Override
    public void onCarouselTapScrollEnd(CarouselView<?> carousel, View item) {
        for(ICarouselListener listener : mCarouselListeners) {
            listener.onCarouselTapScrollEnd(carousel, item);
        }
    }

    @Override
    public void onCarouselEnter(CarouselView<?> carousel) {
        for(ICarouselListener listener : mCarouselListeners) {
            listener.onCarouselEnter(carousel);
        }
    }

    @Override
    public void onCarouselItemsChanged(CarouselView<?> carousel) {
        for(ICarouselListener listener : mCarouselListeners) {
            listener.onCarouselItemsChanged(carousel);
        }
    }

	/**
	 * Return a set of image URL parameters appropriate for this adapter.
	 * @return a list of image parameters used when loading images in this adapter
	 */
	public ImageManager.UrlParams getImageUrlParams() {
		// Subclasses override this to load images with other parameters.
		return ImageManager.UrlParams.FOR_CAROUSEL;
	}


}
