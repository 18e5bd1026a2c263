package amazon.fluid.widget;

/**
 * A state that shows a clickable icon.
 */
public final class ClickableState extends State implements MarketPlaceMetadata {

    /**
     * The marketplace whose icon the prime state shows.
     */
    private MarketPlace mMarketPlace = MarketPlace.DEFAULT;

    @Override
    public MarketPlace getMarketPlace() {
        return mMarketPlace;
    }

    public void setMarketPlace(MarketPlace marketPlace) {
        mMarketPlace = marketPlace;
    }
}
