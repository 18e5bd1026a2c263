package com.amazon.tv.carousel.minidetails;

/**
 * A carousel adapter item that has mini details: {@link MiniDetailsManager} fades mini details in
 * for a selected item only when the item is one of these.
 *
 * @param <ViewType> the type of the view that shows the item's mini details
 */
public interface MiniDetailsItem<ViewType> {
}
