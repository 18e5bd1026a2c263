/*
 * Lets a state report which marketplace it belongs to; each marketplace constant carries the theme
 * attribute that MarketPlaceIconPresenter reads from its style to get the matching icon.
 */
package amazon.fluid.widget;

import com.amazon.videoads.app.R;

@Deprecated
public interface MarketPlaceMetadata {

    /**
     * @return the marketplace whose icon is shown
     */
    MarketPlace getMarketPlace();

    enum MarketPlace {
        DEFAULT (R.attr.f_marketDefault),
        SPAIN (R.attr.f_marketSpain),
        JAPAN (R.attr.f_marketJapan),
        FRANCE (R.attr.f_marketFrance);

        private int mStyleAttribute;

        private MarketPlace(int styleAttribute) {
            mStyleAttribute = styleAttribute;
        }

        public int getStyleAttribute() {
            return mStyleAttribute;
        }
    }
}
