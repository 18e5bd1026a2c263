package com.amazon.tv.carousel.adapter;

import android.view.View;

import com.amazon.tv.carousel.CarouselView;
import com.amazon.tv.carousel.view.ICarouselItemView;
import com.amazon.tv.sics.ImageManager;
import com.amazon.tv.util.ObjectCallback;

public abstract class CarouselAdapter1D<ViewType extends ICarouselItemView> extends CarouselAdapter {
	protected int mMode;
	private boolean mEnableDimming = true;
	private ImageManager mImageManager = null;

	/**
	 * Constructor that doesn't supply an Image Manager
	 */
	public CarouselAdapter1D(){
		this.mMode = CarouselAdapter1DMode.HERO;
	}

	/**
	 * Constructor that supplies an Image Manager
	 * @param imageManager
	 */
	public CarouselAdapter1D(ImageManager imageManager) {
		this.mImageManager = imageManager;
		this.mMode = CarouselAdapter1DMode.HERO;
	}
	
	public ImageManager getImageManager() {
		return this.mImageManager;
	}

	
	@Override
	public void onCarouselItemSetup(CarouselView<?> carousel, View item, int position, float selectLevel, float focusLevel) {
		// Unchecked cast: item must be a ViewType or null. A null item skips these setters, but
		// listeners are still called.
		final ViewType v = (ViewType)item;
		if (v != null) {
			// With dimming off the view keeps whatever dimmed amount it last had.
			if (mEnableDimming) {
				// Example: focus 1, select 0 gives 1; focus 1, select 1 gives 0.
				float selectAmount = Math.max(0.0f, focusLevel - selectLevel);
				v.setDimmedAmount(selectAmount);
			}
			// Example: focus 1, select 0.5 gives 0.5; focus 0.5, select 0.5 gives 0.
			float focusAmount = Math.max(0.0f, focusLevel + selectLevel - 1.0f);
			v.setSelectAmount(focusAmount);
			v.setMode(mMode);
		}
		
		super.onCarouselItemSetup(carousel, item, position, selectLevel, focusLevel);
	}

	/**
	 * Fires the given callback right away, if it isn't null.
	 * @param callback
	 */
	public void setOnStackDataLoadedCallback(ObjectCallback<Void> callback) {
		if (callback != null) {
			callback.onCallback();
		}
	}

	/**
	 * Set the initial indexed position of the adapter. Does nothing by default.
	 * @param index index to position in the adapter
	 */
	public void setPosition(int index){
	}

	/**
	 * Set rendering mode
	 * @param mode
	 */
	public void setMode(int mode) {
		// An unknown mode keeps the current dimming setting but is still stored.
		switch(mode) {
		case CarouselAdapter1DMode.HERO:
			mEnableDimming = true;
			break;
		case CarouselAdapter1DMode.THUMBNAIL:
			mEnableDimming = false;
			break;
		}
		this.mMode = mode;
	}

}
