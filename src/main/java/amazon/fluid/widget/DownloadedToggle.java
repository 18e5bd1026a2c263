package amazon.fluid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ToggleButton;

import com.amazon.videoads.app.R;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.deser.ValueInstantiator;

/**
 * This widget is used to toggle between all and downloaded content.
 */
public class DownloadedToggle extends ToggleGroup {

    private ToggleButton mAllButton;
    private ToggleButton mDownloadedButton;

    public DownloadedToggle(final Context context) {
        this(context, null);
    }

    public DownloadedToggle(final Context context, final AttributeSet attrs) {
        this(context, attrs, R.attr.f_downloadedToggleStyle);
    }

    /**
     * The widget always holds exactly two buttons: "all" at index 0 and "downloaded" at index 1.
     */
    public DownloadedToggle(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        new AccessibilityDescriptionMerger();

        // Initialize toggle buttons
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // With attachToRoot false, each button gets layout params from this group but is not added
        // yet. The explicit adds below then fix the order.
        mAllButton = (ToggleButton) inflater.inflate(R.layout.f_downloaded_toggle_all, this, false);
        mDownloadedButton = (ToggleButton) inflater.inflate(R.layout.f_downloaded_toggle_downloaded, this, false);

        // Add both buttons to the view.
        super.addView(mAllButton, 0, mAllButton.getLayoutParams());
        super.addView(mDownloadedButton, 1, mDownloadedButton.getLayoutParams());
    }

    /**
     * Every add and remove overload throws so that the two-button layout cannot change after
     * construction.
     */
    @Override
    public void addView(final View child) {
        throw new UnsupportedOperationException("DownloadedToggle does not support adding views.");
    }

    @Override
    public void addView(final View child, final int index) {
        throw new UnsupportedOperationException("DownloadedToggle does not support adding views.");
    }

    @Override
    public void addView(final View child, final ViewGroup.LayoutParams params) {
        throw new UnsupportedOperationException("DownloadedToggle does not support adding views.");
    }

    @Override
    public void addView(final View child, final int index, final ViewGroup.LayoutParams params) {
        throw new UnsupportedOperationException("DownloadedToggle does not support adding views.");
    }

    @Override
    public void addView(final View child, final int width, final int height) {
        throw new UnsupportedOperationException("DownloadedToggle does not support adding views.");
    }

    /**
     * The remove overloads throw too; removing a child would break the fixed index 0 and 1 order.
     */
    @Override
    public void removeAllViews() {
        throw new UnsupportedOperationException("DownloadedToggle does not support removing views.");
    }

    @Override
    public void removeAllViewsInLayout() {
        throw new UnsupportedOperationException("DownloadedToggle does not support removing views.");
    }

    @Override
    public void removeView(final View view) {
        throw new UnsupportedOperationException("DownloadedToggle does not support removing views.");
    }

    @Override
    public void removeViewAt(final int index) {
        throw new UnsupportedOperationException("DownloadedToggle does not support removing views.");
    }

    @Override
    public void removeViewInLayout(final View view) {
        throw new UnsupportedOperationException("DownloadedToggle does not support removing views.");
    }

    @Override
    public void removeViews(final int start, final int count) {
        throw new UnsupportedOperationException("DownloadedToggle does not support removing views.");
    }

    @Override
    public void removeViewsInLayout(final int start, final int count) {
        throw new UnsupportedOperationException("DownloadedToggle does not support removing views.");
    }

    /**
     * Reports this class name instead of the parent's, so accessibility services identify the
     * widget as a DownloadedToggle.
     */
    @Override
    public void onInitializeAccessibilityEvent(final AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(DownloadedToggle.class.getName());
    }

    /**
     * Same class-name override for the node info, to match the event above.
     */
    @Override
    public void onInitializeAccessibilityNodeInfo(final AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(DownloadedToggle.class.getName());
    }

    /**
     * Listener interface to be notified when the toggle is toggled.
     *
     * @param <ViewType> The object related to the Listener.
     */
    public static interface OnToggleListener<ViewType extends Object> {

        /**
         * Finds possible {@link com.fasterxml.jackson.databind.ser.BeanSerializer}.
         *
         * @return Bean serializer to use, if found; null if not.
         */
        JsonSerializer<?> findSerializer$25f5733();

        /**
         * Check whether you are animating or not.
         *
         * @return true if you are animating, or false if you are not animating.
         */
        boolean isAnimating();

        /**
         * Get the current adjusted offset.
         *
         * @return the adjusted offset
         */
        float getAdjustedOffset$133adb();

        /**
         * Finds a serializer for "collection-like" types.
         *
         * @return serializer to use, if found; null if not.
         */
        JsonSerializer<?> findCollectionLikeSerializer$204808da();

        /**
         * Finds a serializer for arrays.
         *
         * @return serializer to use, if found; null if not.
         */
        JsonSerializer<?> findArraySerializer$66d5e326();

        /**
         * Finds a serializer for Collections.
         *
         * @return serializer to use, if found; null if not.
         */
        JsonSerializer<?> findCollectionSerializer$2e34985d();

        /**
         * Finds a serializer for Maps.
         *
         * @return serializer to use, if found; null if not.
         */
        JsonSerializer<?> findMapSerializer$24e0a165();

        /**
         * Finds a serializer for "Map-like" types.
         *
         * @return serializer to use, if found; null if not.
         */
        JsonSerializer<?> findMapLikeSerializer$77653184();

        /**
         * Finds possible {@link com.fasterxml.jackson.databind.deser.BeanDeserializerBase}.
         *
         * @return Bean deserializer to use, if found; null if not.
         * @throws com.fasterxml.jackson.databind.JsonMappingException
         */
        JsonDeserializer<?> findBeanDeserializer$5a29ef47() throws JsonMappingException;

        /**
         * Finds possible deserializer for enumeration value types.
         *
         * @return Deserializer to use, if one can be found; null if not.
         * @throws com.fasterxml.jackson.databind.JsonMappingException
         */
        JsonDeserializer<?> findEnumDeserializer$5f69c3bc() throws JsonMappingException;

        /**
         * Finds possible deserializer for tree node types.
         *
         * @return Deserializer to use, if one can be found; null if not.
         * @throws com.fasterxml.jackson.databind.JsonMappingException
         */
        JsonDeserializer<?> findTreeNodeDeserializer$5f69c3bc() throws JsonMappingException;

        /**
         * Finds possible deserializer for Collection types.
         *
         * @return Deserializer to use, if one can be found; null if not.
         * @throws com.fasterxml.jackson.databind.JsonMappingException
         */
        JsonDeserializer<?> findCollectionDeserializer$db6dbff() throws JsonMappingException;

        /**
         * Finds possible deserializer for "collection-like" types.
         *
         * @return Deserializer to use, if one can be found; null if not.
         * @throws com.fasterxml.jackson.databind.JsonMappingException
         */
        JsonDeserializer<?> findCollectionLikeDeserializer$614fd3b8() throws JsonMappingException;

        /**
         * Finds possible deserializer for array types.
         *
         * @return Deserializer to use, if one can be found; null if not.
         * @throws com.fasterxml.jackson.databind.JsonMappingException
         */
        JsonDeserializer<?> findArrayDeserializer$54272304() throws JsonMappingException;

        /**
         * Finds possible deserializer for {@link java.util.Map} types.
         *
         * @return Deserializer to use, if one can be found; null if not.
         * @throws com.fasterxml.jackson.databind.JsonMappingException
         */
        JsonDeserializer<?> findMapDeserializer$55076e33() throws JsonMappingException;

        /**
         * Finds possible deserializer for "Map-like" types.
         *
         * @return Deserializer to use, if one can be found; null if not.
         * @throws com.fasterxml.jackson.databind.JsonMappingException
         */
        JsonDeserializer<?> findMapLikeDeserializer$7eab1b7c() throws JsonMappingException;

        /**
         * Find the value instantiator.
         *
         * @return value instantiator to use, if found; null if not.
         */
        ValueInstantiator findValueInstantiator$4aa8ce66();

        /**
         * On touch event intercepted.
         *
         * @return true if you need to claim control over all future notifications for this input
         * stream.
         */
        boolean onInterceptTouchEvent$606727fc();

    }
}
