/*
 * An example of the launcher UI library (com.amazon.tv), run like the start:
 *
 *   mvn -B -q test -Dtest=LauncherLibraryExample
 *
 * One screen built in a plain Activity from the library's classes and resources as a calling app would:
 * fontable views, the details page's menu, a MiniDetailsView, a 2D carousel of covers with their mini
 * details, the window background from the selected video's image and, after CENTER, the ItemZeroDialog.
 * The remote's keys go through the window's input (StartPlayback.press) while the window is drawn at each
 * frame (StartPlayback.runClock). It prints the library's settings, the fontable views and what each step
 * changed, and writes the screen to target/launcherLibraryExample.png. Its name matches none of
 * surefire's test patterns, so the plain test run leaves it out.
 */
package stubs.host;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.amazon.sics.IFileIdentifier;
import com.amazon.sics.ISicsImage;
import com.amazon.tv.LauncherLibrary;
import com.amazon.tv.LauncherLibrarySettings;
import com.amazon.tv.carousel.CarouselView;
import com.amazon.tv.carousel.CoverItemProvider;
import com.amazon.tv.carousel.adapter.CarouselAdapter;
import com.amazon.tv.carousel.adapter.CarouselAdapter1D;
import com.amazon.tv.carousel.adapter.CarouselListener;
import com.amazon.tv.carousel.minidetails.MiniDetailsContainer;
import com.amazon.tv.carousel.minidetails.MiniDetailsItem;
import com.amazon.tv.carousel.minidetails.MiniDetailsManager;
import com.amazon.tv.carousel.view.CarouselView2D;
import com.amazon.tv.carousel.view.DecoratedCoverView;
import com.amazon.tv.carousel.view.PagingCarouselView;
import com.amazon.tv.details.DetailsMenuListFragment;
import com.amazon.tv.details.ItemZeroDialog;
import com.amazon.tv.details.Tab;
import com.amazon.tv.sics.ImageManager;
import com.amazon.tv.sics.WindowBackgroundManager;
import com.amazon.tv.uilibrary.R.attr;
import com.amazon.tv.view.CenterableDrawableSpan;
import com.amazon.tv.view.FontableButton;
import com.amazon.tv.view.FontableTextView;
import com.amazon.tv.view.FontableToggleButton;
import com.amazon.tv.view.IconTextView;
import com.amazon.tv.view.MiniDescriptionTextView;
import com.amazon.tv.view.MiniDetailsView;
import com.amazon.tv.view.SimpleMiniDetailsView;
import com.amazon.videoads.app.R;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.AttributeSetBuilder;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

/**
 * Builds a launcher-style screen from the launcher library's views in a plain Robolectric
 * activity, then presses remote keys and prints only the widget state that changed since the last
 * print. The library and its global ImageManager are set up before any view, because the carousel
 * reads that instance. buildScreen places each view by dp margins in one FrameLayout, fills two
 * paging rows of covers from the catalog grouped by channel, and wires each row's adapter to its
 * mini details and to Events, which updates the details and window background and moves focus
 * between rows. Frames run only as StartPlayback.runClock advances the paused choreographer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class LauncherLibraryExample {
    private static final File PICTURE = new File("target/launcherLibraryExample.png");
    private static final int MATCH = ViewGroup.LayoutParams.MATCH_PARENT;
    private static final int WRAP = ViewGroup.LayoutParams.WRAP_CONTENT;

    /** A video of the catalog as a cover (its image) with mini details. */
    static final class Video implements CoverItemProvider<Video>, MiniDetailsItem<SimpleMiniDetailsView> {
        final String title;
        final String channel;
        final String line;
        final String about;
        final String imageUrl;
        /** The image service's URL of the image scaled to the screen, for the window background. */
        final String backgroundUrl;
        private final Map<ImageManager.UrlParams, IFileIdentifier> fileIds = new EnumMap<>(ImageManager.UrlParams.class);

        Video(final JsonNode video, final String server) {
            title = video.path("title").asText();
            channel = video.path("vendor").asText();
            final int seconds = video.path("runtime").asInt();
            line = title + "  ·  " + seconds / 60 + " min " + seconds % 60 + " sec  ·  " + channel;
            final List<String> tags = new ArrayList<>();
            video.path("tags").forEach(tag -> tags.add(tag.asText()));
            about = "Directed by " + video.path("contributors").path(0).path("name").asText() + ". "
                    + String.join(", ", tags) + ".";
            imageUrl = server + "/images/" + video.path("image").asText();
            backgroundUrl = imageUrl.replace(".png", "._SR960,540_.png");
        }

        @Override public String getImageUrl() { return imageUrl; }
        @Override public String getTitle() { return title; }
        @Override public boolean isStack() { return false; }
        @Override public boolean isCollage() { return false; }
        @Override public boolean showMissingImage() { return false; }
        @Override public boolean scaleSemiTransparentImageDown() { return false; }
        @Override public IFileIdentifier getCachedFileId(final ImageManager.UrlParams params) { return fileIds.get(params); }
        @Override public void setCachedFileId(final ImageManager.UrlParams params, final IFileIdentifier id) {
            fileIds.put(params, id);
        }
    }

    private Activity activity;
    private FrameLayout screen;
    private ImageManager images;
    private WindowBackgroundManager background;
    private CarouselView2D rows;
    private final List<Video> videos = new ArrayList<>();
    private final List<PagingCarouselView> rowCovers = new ArrayList<>();
    private final List<MiniDetailsContainer> rowDetails = new ArrayList<>();
    private FontableTextView detailsTitle;
    private MiniDescriptionTextView detailsAbout;
    /** The video whose image the window background observes. */
    private Video observed;
    private Animation dialogFade;
    /**
     * The fontable views, with the font attribute each was given; FontUtils names fonts that the system
     * lacks, so its default font stands in.
     */
    private final Map<TextView, String> fonts = new LinkedHashMap<>();
    private final Map<String, String> printed = new LinkedHashMap<>();

    @Test
    public void example() throws IOException {
        // The calling app's start: the library, then its image cache, which the carousel reads globally.
        LauncherLibrary.init(RuntimeEnvironment.getApplication());
        final File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "launcher_images");
        images = new ImageManager(RuntimeEnvironment.getApplication(), cache, "launcher_images");
        ImageManager.setInstance(images);
        printSettings();

        // A TV's screen is not in touch mode, and the activity in front has the window focus.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        activity.getActionBar().hide();
        buildScreen();
        controller.windowFocusChanged(true);
        // The first row of covers takes the remote's keys.
        rowCovers.get(0).setFocusable(true);
        rowCovers.get(0).requestFocus();
        rowCovers.get(0).onEnter();
        // Frames come as the clock runs, as on a display.
        ShadowChoreographer.setPaused(true);
        StartPlayback.display = activity.getWindow().getDecorView();
        printChanges("The screen, before the images have come");
        MainLooper.idleUntil("the first cover", 30000,
                () -> ((DecoratedCoverView) rowCovers.get(0).getSelectedView()).isImageLoaded());
        StartPlayback.runClock(2);
        printChanges("The images have come");

        for (final String key : new String[] {"RIGHT", "RIGHT", "LEFT", "DOWN", "RIGHT", "RIGHT", "LEFT", "CENTER"}) {
            StartPlayback.press(activity, key);
            StartPlayback.runClock(1);
            printChanges("After " + key);
        }
        System.out.println("\nVisible texts:");
        for (final String text : StartPlayback.visibleTexts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        StartPlayback.writeScreen(activity, PICTURE);
    }

    private void buildScreen() throws IOException {
        screen = new FrameLayout(activity);
        // A scrim over the window background, which shows through it darkened, as a launcher's backdrop.
        screen.setBackgroundColor(0x99000000);
        activity.setContentView(screen);

        // Fontable views: fonts and shadows from their attributes, bracketed tokens as icons.
        add(font(new FontableTextView(activity, attrs(attr.font, "helveticaNeueBoldItalic", attr.showShadow, "true",
                attr.shadowColor, "#FF000000", attr.delimitedText, "Launcher library", android.R.attr.textSize, "30sp",
                android.R.attr.textColor, "#FFFFFFFF")), "helveticaNeueBoldItalic"), 32, 20, 300, 48);
        add(font(inflated(new FontableButton(activity, attrs(attr.font, "helveticaNeueLight", android.R.attr.text, "Watch now"))),
                "helveticaNeueLight"), 40, 236, 150, 52);
        add(font(new FontableToggleButton(activity, attrs(attr.font, "helveticaNeueBold")), "helveticaNeueBold"),
                206, 236, 100, 52);
        add(text(font(new IconTextView(activity), "not set"), "[BACK] Back   [MENU] Options   [PLAY] Play", 18),
                32, 306, 300, 40);

        // The details page's menu: its fragment lists the tabs it is given.
        final FrameLayout menuFrame = new FrameLayout(activity);
        menuFrame.setId(View.generateViewId());
        add(menuFrame, 32, 80, 260, 140);
        final DetailsMenuListFragment menu = new DetailsMenuListFragment();
        activity.getFragmentManager().beginTransaction().add(menuFrame.getId(), menu).commitNow();
        @SuppressWarnings("unchecked") final ArrayAdapter<Tab> tabs = (ArrayAdapter<Tab>) menu.getListAdapter();
        tabs.addAll(new Tab("Overview"), new Tab("Related videos"), new Tab("More from the channel"));

        // The mini details of the selected video, as its layout's inflation makes it: the children, then
        // its onFinishInflate, which wires and hides them. The library has no call that shows one, so
        // the pseudo-visibility tag it reads is set.
        final MiniDetailsView details = new MiniDetailsView(activity, attrs());
        details.setBackgroundColor(0x88000000);
        final FontableButton play = new FontableButton(activity);
        play.setId(R.id.play_movie_button);
        play.setText("Play");
        detailsTitle = new FontableTextView(activity, attrs(attr.font, "helveticaNeueLightItalic",
                android.R.attr.textSize, "22sp", android.R.attr.textColor, "#FFFFFFFF"));
        detailsTitle.setId(R.id.title_text);
        detailsAbout = new MiniDescriptionTextView(activity,
                attrs(android.R.attr.textColor, "#FFDDDDDD", android.R.attr.textSize, "18sp"));
        detailsAbout.setId(R.id.ellipsized_description_text);
        for (final View child : new View[] {play, detailsTitle, detailsAbout}) {
            details.addView(child, new FrameLayout.LayoutParams(dp(child == play ? 160 : 580), WRAP));
        }
        inflated(details);
        for (final View child : new View[] {play, detailsTitle, detailsAbout}) {
            child.setTag(R.id.pseudo_visibility_tag, true);
        }
        add(details, 336, 16, 600, 170);

        // The window background: the selected video's image once loaded, else the library's default.
        background = new WindowBackgroundManager(activity.getWindow());

        // The 2D carousel: a vertical carousel of rows, each a row of covers (the library's paging
        // carousel, which the 2D carousel finds by its id) over the mini details of its selected cover.
        final String server = ContentPlatformServer.start().url();
        final File catalog = new File(ContentPlatformServer.DATA, "catalog.json");
        for (final JsonNode video : new ObjectMapper().readTree(catalog).path("videos")) {
            videos.add(new Video(video, server));
        }
        rows = new CarouselView2D(activity, attrs(attr.orientation, "vertical", attr.selectionAlignment, "center_flex",
                attr.selectedItemScale, "1", attr.unselectedItemScale, "1"));
        final List<View> rowViews = new ArrayList<>();
        for (final String channel : new String[] {"Nature Shorts", "Urban Clips"}) {
            final List<Video> row = videos.stream().filter(video -> video.channel.equals(channel)).collect(Collectors.toList());
            final PagingCarouselView covers = new PagingCarouselView(activity,
                    attrs(attr.contentSize, "100dp", attr.selectionAlignment, "center_flex"));
            covers.setId(R.id.paging_carousel_id);
            // The row's covers: the library's 1D adapter with a DecoratedCoverView per video.
            final CarouselAdapter1D<DecoratedCoverView> adapter = new CarouselAdapter1D<DecoratedCoverView>(images) {
                @Override public int getCount() { return row.size(); }
                @Override public Object getItem(final int position) { return row.get(position); }
                @Override public long getItemId(final int position) { return position; }
                @Override public Rect getViewPadding(final int width, final int height) {
                    return DecoratedCoverView.getViewPadding(activity, width, height);
                }

                @Override
                public View getView(final int position, final View convertView, final ViewGroup parent) {
                    final DecoratedCoverView cover = convertView != null
                            ? (DecoratedCoverView) convertView : new DecoratedCoverView(activity, images);
                    cover.setLayoutParams(new ViewGroup.LayoutParams(WRAP, WRAP));
                    cover.setItem(row.get(position), position);
                    return cover;
                }
            };
            covers.setAdapter(adapter);
            final MiniDetailsContainer rowDetail = new MiniDetailsContainer(activity, row.size());
            for (int i = 0; i < row.size(); i++) {
                rowDetail.addView(text(new SimpleMiniDetailsView(activity), row.get(i).line, 16));
                rowDetail.setViewAlpha(i, 0f);
            }
            adapter.addListener(new MiniDetailsManager<SimpleMiniDetailsView>(rowDetail));
            adapter.addListener(new Events());
            final LinearLayout rowView = new LinearLayout(activity);
            rowView.setOrientation(LinearLayout.VERTICAL);
            rowView.addView(covers, new LinearLayout.LayoutParams(MATCH, WRAP));
            rowView.addView(rowDetail, new LinearLayout.LayoutParams(MATCH, dp(28)));
            rowView.setLayoutParams(new ViewGroup.LayoutParams(MATCH, dp(168)));
            rowViews.add(rowView);
            rowCovers.add(covers);
            rowDetails.add(rowDetail);
        }
        rows.setAdapter(new CarouselAdapter() {
            @Override public int getCount() { return rowViews.size(); }
            @Override public Object getItem(final int position) { return position; }
            @Override public long getItemId(final int position) { return position; }
            @Override public View getView(final int position, final View convertView, final ViewGroup parent) {
                return rowViews.get(position);
            }
        });
        add(rows, 336, 196, 600, 340);
        rows.onShow();
        rows.loadImages();
    }

    /** What the app does on the carousel's events. */
    final class Events extends CarouselListener {
        /** The selected video: its details, and its image as the window background. */
        @Override
        public void onCarouselItemSelected(final CarouselView<?> carousel, final View item, final int position) {
            final Video video = (Video) carousel.getAdapter().getItem(position);
            detailsTitle.setText(video.title);
            detailsAbout.setText(video.about);
            final IFileIdentifier image = images.getImageId(video.backgroundUrl, ImageManager.UrlParams.FOR_BACKGROUND);
            background.observeImage(image);
            images.loadImage(image);
            observed = video;
        }

        /** Up and down move the 2D carousel's selection to the next row, whose covers then take the keys. */
        @Override
        public boolean onCarouselKeyDown(final CarouselView<?> carousel, final View item, final int position,
                final int keyCode, final KeyEvent event) {
            final int direction = keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? 1 : keyCode == KeyEvent.KEYCODE_DPAD_UP ? -1 : 0;
            if (direction == 0 || !rows.tapScroll(direction)) {
                return false;
            }
            final PagingCarouselView next = rowCovers.get(rows.getSelectedItemPosition());
            carousel.onLeave();
            next.setFocusable(true);
            next.requestFocus();
            next.onEnter();
            return true;
        }

        /** A cover clicked: the ItemZeroDialog over the screen, its dimmed background fading in. */
        @Override
        public boolean onCarouselItemClicked(final CarouselView<?> carousel, final View item, final int position) {
            final ItemZeroDialog dialog = new ItemZeroDialog(activity);
            final View dimmer = new View(activity);
            dimmer.setId(R.id.background_dimmer);
            dimmer.setBackgroundColor(0x66000000);
            dialog.addView(dimmer);
            final String title = ((Video) carousel.getAdapter().getItem(position)).title;
            final TextView message = text(new FontableTextView(activity), "Play " + title + "?", 22);
            message.setGravity(Gravity.CENTER);
            message.setBackgroundColor(0xEE203040);
            final FrameLayout.LayoutParams box = new FrameLayout.LayoutParams(dp(280), dp(120));
            box.setMargins(dp(24), dp(380), 0, 0);
            dialog.addView(message, box);
            dialogFade = inflated(dialog).findViewById(R.id.background_dimmer).getAnimation();
            screen.addView(dialog);
            return true;
        }
    }

    /** What inflating a layout does last: the view's own onFinishInflate (protected, so called by name). */
    private static <T extends View> T inflated(final T view) {
        ReflectionHelpers.callInstanceMethod(view, "onFinishInflate");
        return view;
    }

    /** The attributes a layout would give: attribute ids and values, in pairs. */
    private static AttributeSet attrs(final Object... attributes) {
        final AttributeSetBuilder builder = Robolectric.buildAttributeSet();
        for (int i = 0; i < attributes.length; i += 2) {
            builder.addAttribute((Integer) attributes[i], (String) attributes[i + 1]);
        }
        return builder.build();
    }

    private static <T extends TextView> T text(final T view, final String text, final float sp) {
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(sp);
        return view;
    }

    private <T extends TextView> T font(final T view, final String font) {
        fonts.put(view, font);
        return view;
    }

    private int dp(final float dp) {
        return Math.round(dp * activity.getResources().getDisplayMetrics().density);
    }

    /** Puts the view on the screen at x, y with the given size, in dp. */
    private void add(final View view, final int x, final int y, final int width, final int height) {
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dp(width), dp(height));
        params.setMargins(dp(x), dp(y), 0, 0);
        screen.addView(view, params);
    }

    private static void printSettings() {
        final LauncherLibrarySettings settings = LauncherLibrarySettings.getInstance();
        final android.content.res.Resources resources = RuntimeEnvironment.getApplication().getResources();
        System.out.println("LauncherLibrarySettings (no launcher installed, so the library's defaults):");
        System.out.println("  loadLeftToRight=" + settings.getLoadLeftToRight()
                + " upButtonGoesBackIn1d=" + settings.isUpButtonGoingBackIn1d()
                + " navLeftBehaviorIsBack=" + settings.getNavLeftBehaviorIsBack()
                + " showShimmerAnimation=" + settings.getShowShimmerAnimation());
        // The animation timings LauncherLibrary.init adds, which the launcher can override.
        for (final String key : new String[] {"Breadcrumb_Appear_Animation_Duration_(ms)",
                "Breadcrumb_Vanish_Animation_Duration_(ms)", "Carousel_Fragment_2d_To_1d_Transition_Duration_(ms)",
                "1D_to_List_Fade_Duration_(ms)", "1D_to_List_-_Slide_Duration_(ms)", "List_to_1D_-_Duration_(ms)",
                "Global_Nav_-_Duration_to_leave_icon_visible_after_animation_(ms)"}) {
            System.out.println("  " + key + "=" + settings.getAnimInt(key));
        }
        System.out.println("  background=" + resources.getResourceEntryName(LauncherLibrarySettings.getBackgroundResourceId())
                + " maxDirectTextureSize="
                + resources.getDimensionPixelSize(LauncherLibrarySettings.getMaxDirectTextureSizeResourceId()) + "px"
                + " drawShadowDecorations=" + LauncherLibrarySettings.getDrawShadowDecorations()
                + " drawSelectedShadowDecorations1D=" + LauncherLibrarySettings.getDrawSelectedShadowDecorations1D()
                + " crossFadeMiniDetails=" + LauncherLibrarySettings.getCrossFadeMiniDetails()
                + " productName=" + resources.getString(LauncherLibrarySettings.getProductName()));
    }

    /** Prints the state of the screen's widgets that differs from the last print. */
    private void printChanges(final String step) {
        System.out.println("\n" + step + ":");
        final Map<String, String> state = new LinkedHashMap<>();
        for (final Map.Entry<TextView, String> entry : fonts.entrySet()) {
            final TextView text = entry.getKey();
            final Typeface typeface = text.getTypeface();
            state.put(text.getClass().getSimpleName() + " \"" + text.getText() + "\"", "font " + entry.getValue() + ", typeface"
                    + (typeface.isBold() ? " bold" : "") + (typeface.isItalic() ? " italic" : "")
                    + (typeface.getStyle() == Typeface.NORMAL ? " normal" : "")
                    + (text.getShadowRadius() > 0
                            ? String.format(", shadow #%08X radius %.1f", text.getShadowColor(), text.getShadowRadius()) : "")
                    + (text instanceof IconTextView ? ", icons " + icons((Spanned) text.getText()) : ""));
        }
        final ViewGroup tabs = screen.findViewById(android.R.id.list);
        final List<String> tabTexts = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabTexts.add(((TextView) tabs.getChildAt(i)).getText() + (tabs.getChildAt(i).isEnabled() ? "" : " (disabled)"));
        }
        state.put("DetailsMenuListFragment tabs", tabTexts.toString());
        state.put("MiniDetailsView", "\"" + detailsTitle.getText() + "\", \"" + detailsAbout.getText() + "\"");
        final View focused = activity.getWindow().getDecorView().findFocus();
        state.put("focus", rowCovers.contains(focused) ? "row " + rowCovers.indexOf(focused) + "'s covers"
                : String.valueOf(focused));
        state.put("CarouselView2D", "row " + rows.getSelectedItemPosition() + " selected");
        for (int row = 0; row < rowCovers.size(); row++) {
            final PagingCarouselView covers = rowCovers.get(row);
            final List<String> dimmed = new ArrayList<>();
            final List<String> lines = new ArrayList<>();
            for (int i = 0; i < covers.getCount(); i++) {
                final DecoratedCoverView cover = (DecoratedCoverView) covers.getChildView(i);
                dimmed.add(cover == null ? "-"
                        : String.format("%.2f", cover.getDimmedAmount()) + (cover.isImageLoaded() ? "" : " (no image yet)"));
                final View line = rowDetails.get(row).getView(i);
                lines.add(String.format("%.2f ", line.getAlpha())
                        + (line.getVisibility() == View.VISIBLE ? "visible" : "invisible"));
            }
            state.put("row " + row + " covers", "selection " + covers.getSelectedItemPosition()
                    + " (" + ((Video) covers.getSelectedItem()).title + "), dimmed " + dimmed);
            state.put("row " + row + " mini details", lines.toString());
        }
        state.put("window background", backgroundSource());
        state.put("ItemZeroDialog", dialogFade == null ? "not shown" : "shown over the screen, its dimmer's "
                + dialogFade.getClass().getSimpleName() + " of " + dialogFade.getDuration() + " ms "
                + (dialogFade.hasEnded() ? "ran" : "runs"));
        for (final Map.Entry<String, String> entry : state.entrySet()) {
            if (!entry.getValue().equals(printed.put(entry.getKey(), entry.getValue()))) {
                System.out.println("  " + entry.getKey() + ": " + entry.getValue());
            }
        }
    }

    private static List<String> icons(final Spanned text) {
        final List<String> tokens = new ArrayList<>();
        for (final CenterableDrawableSpan span : text.getSpans(0, text.length(), CenterableDrawableSpan.class)) {
            tokens.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
        }
        return tokens;
    }

    /** What the window background is: the observed video's image, or the library's default. */
    private String backgroundSource() {
        final Drawable drawable = activity.getWindow().getDecorView().getBackground();
        final ISicsImage image = observed == null ? null
                : images.getSicsImage(images.getImageId(observed.backgroundUrl, ImageManager.UrlParams.FOR_BACKGROUND));
        if (image != null && image.getDrawable() == drawable) {
            return "image " + observed.backgroundUrl.substring(observed.backgroundUrl.lastIndexOf('/') + 1);
        }
        return drawable instanceof GradientDrawable
                ? String.format("the default, #%08X", ((GradientDrawable) drawable).getColor().getDefaultColor())
                : String.valueOf(drawable);
    }
}
