package amazon.fluid.widget;

/**
 * Places the presentations of a state container's presenters in the container.
 */
interface AnchoringDelegate {

    /**
     * Adds the presenter's presentation at its anchor point, or places it again (and on top) if it
     * is already there.
     */
    void anchorPresenter(AbstractViewStatePresenter presenter);

    /**
     * Takes the presenter's presentation out of the container.
     */
    void removePresenter(AbstractViewStatePresenter presenter);
}
