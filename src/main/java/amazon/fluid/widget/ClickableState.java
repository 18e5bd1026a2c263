package amazon.fluid.widget;

/**
 * A state that shows a clickable icon.
 */
public final class ClickableState extends State implements MarketPlaceMetadata {}
