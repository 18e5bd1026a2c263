/*
 * Lays out a details panel by hand: children are grouped into rows, and each draw pass measures
 * and stacks the rows top to bottom, placing views left to right within each row. Whether a child
 * takes space or gets drawn depends on its pseudo-visibility flag, not its real View visibility.
 * Measuring only takes the parent's sizes, layout does nothing, and layout requests become
 * redraws, so onDraw is where children are actually measured and positioned. Each action view is
 * mapped from a Button key and shares one click handler. Vertical focus search is narrowed to one
 * button, plus the description when it can expand.
 */
package com.amazon.tv.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amazon.tv.input.KeyboardActionHandler;
import com.amazon.tv.util.PseudoVisibilityUtils;
import com.amazon.tv.util.Utils;
import com.amazon.videoads.app.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Needs an exact or at-most size in both dimensions; the children's positions are recomputed on
 * every draw rather than in a layout pass.
 */
public class MiniDetailsView extends FrameLayoutLTR {
    /**
     * Keys for mButtons; onFinishInflate maps each of the 24 values, including DESCRIPTION for the
     * description text view, though a mapped view may be null if its id was not found.
     */
    public enum Button {
        WATCH_FROM_START,
        WATCHLIST,
        PLAY_MOVIE,
        PLAY_TRAILER,
        MORE_INFO,
        REMOVE_FROM_LIST,
        MORE_WAYS_TO_WATCH,
        DESCRIPTION,
        BUY_EPISODE,
        BUY_SEASON,
        START_SLIDESHOW,
        SET_AS_SCREENSAVER,
        BROWSE_ARTIST,
        BROWSE_ALBUM,
        PLAY_ALBUM,
        SHUFFLE_ALBUM,
        SHUFFLE_ALL,
        PLAY_ALL,
        WATCH_PROVIDER0,
        WATCH_PROVIDER1,
        WATCH_PROVIDER2,
        WATCH_PROVIDER3,
        PROVIDER_MORE,
        SUBSCRIBE_NOW
    }

    private static final String TAG = MiniDetailsView.class.getSimpleName();
    /**
     * Compared by reference in getViewIsFocusable; Boolean.valueOf(true) yields the shared
     * Boolean.TRUE, so a tag set to Boolean.TRUE or an autoboxed true matches.
     */
    private static final Boolean VIEW_FOCUSABLE = Boolean.valueOf(true);
    /**
     * Extra inset added to both the top padding before the first row and the left padding before
     * each row's first view.
     */
    private int SELECTED_PADDING;
    private final ActionHandler mActionHandler;
    /**
     * EnumMap iterates in Button declaration order, which decides which key wins when click lookup
     * scans for a view.
     */
    private final Map<Button, View> mButtons;
    private MiniDescriptionTextView mDescriptionTextView;
    private MiniDescriptionTextView mKnownForText;
    /**
     * Rows in vertical order: 0 holds the action buttons and is the only row offered for focus, 1
     * is the metadata row with a fixed height, 3 is the description row with a height computed
     * from its line count.
     */
    private View[][] mLayoutViews;
    /**
     * True only while onDraw is positioning children, so invalidateChildInParent can cut off the
     * invalidations those layout calls cause.
     */
    private boolean mIsPositioning;
    private FontableButton mPlayTrailerButton;
    private FontableButton mMoreWaysToWatchButton;
    private FontableButton mStartSlideshowButton;
    private FontableButton mSetAsScreenSaverButton;
    private FontableTextView mMusicItemTypeText;
    private FontableButton mBrowseArtistButton;
    private FontableButton mBrowseAlbumButton;
    private FontableButton mPlayAlbumButton;
    private FontableButton mShuffleAlbumButton;
    private FontableButton mShuffleAllButton;
    private FontableButton mPlayAllButton;
    private FontableButton mMoreInfoButton;
    private FontableButton mBuyEpisodeButton;
    private FontableButton mBuySeasonButton;
    private FontableButton mPlayMovieButton;
    private FontableTextView mRuntimeText;
    private FontableTextView mAirDateText;
    private FontableTextView mYearText;
    private FontableTextView mSeasonsText;
    private FontableTextView mPersonNameText;
    private FontableTextView mPersonRoleText;
    private FontableTextView mAppRatingText;
    private ImageViewLTR mRatingView;
    private ImageViewLTR mSubtitleView;
    private FontableTextView mLanguageView;
    private View mPreratingPadding;
    private ImageViewLTR mImdbLogo;
    private FontableTextView mImdbRating;
    private RatingBar mRatingBar;
    private LinearLayout mRatingReviewsGroup;
    private TextView mLegalDisclaimerText;
    private FontableTextView mAppRatingLabel;
    private FontableTextView mAppReleaseDateText;
    private FontableTextView mAppReleaseDateLabel;
    private FontableTextView mWatchOnVevoText;
    private FontableTextView mMusicVideoViewCountText;
    private FontableTextView mMusicVideoViewText;
    private FontableTextView mTitleText;
    private FontableButton mWatchFromStartButton;
    private View mProviderButton0;
    private View mProviderButton1;
    private View mProviderButton2;
    private View mProviderButton3;
    private View mProviderMoreButton;
    private View mSubscribeNowButton;
    private FontableButton mWatchlistButton;
    private FontableButton mRemoveFromListButton;
    private View mAppRatingPadding;
    private ImageViewLTR mAchievementsIcon;
    private FontableTextView mAchievementsTitle;
    private FontableTextView mAchievementsText;
    private ImageViewLTR mLeaderboardsIcon;
    private FontableTextView mLeaderboardsTitle;
    private FontableTextView mLeaderboardsText;
    private ImageViewLTR mFriendsIcon;
    private FontableTextView mFriendsTitle;
    private FontableTextView mFriendsText;
    /**
     * Fixed height that row 1 always advances by, however tall its tallest visible view is.
     */
    private final int mMetadataHeight;
    /**
     * Together with the descent, gives the vertical space reserved for the description row: lines
     * times this plus the descent.
     */
    private final int mDescriptionLineHeight;
    private final int mDescriptionLineDescent;

    public MiniDetailsView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }
    
    public MiniDetailsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Created here, before onFinishInflate registers it as every mapped view's click listener.
        mActionHandler = new ActionHandler();
        new DimmingColorFilter(1.0f);
        mButtons = new EnumMap<>(Button.class);
        // The cast truncates the dimension to whole pixels, whereas the other dimensions use
        // getDimensionPixelSize.
        SELECTED_PADDING = (int) getResources().getDimension(R.dimen.fontable_button_shadow_padding_selected);
        mMetadataHeight = getResources().getDimensionPixelSize(R.dimen.mini_detail_metadata_height);
        mDescriptionLineHeight = getResources().getDimensionPixelSize(R.dimen.mini_detail_description_line_height);
        mDescriptionLineDescent = getResources().getDimensionPixelSize(R.dimen.mini_detail_description_line_descent);
        // ViewGroups skip onDraw by default, and without this the positioning in onDraw would
        // never run, leaving children unplaced.
        setWillNotDraw(false);
    }

    /**
     * Any id not found leaves its field null; the click setup and onDraw's measuring pass check
     * for null, though several other loops use the views directly.
     */
    protected void onFinishInflate() {
        mWatchFromStartButton = (FontableButton) findViewById(R.id.watch_from_start_button);
        mWatchlistButton = (FontableButton) findViewById(R.id.watchlist_button);
        mProviderButton0 = findViewById(R.id.provider_button_0);
        mProviderButton1 = findViewById(R.id.provider_button_1);
        mProviderButton2 = findViewById(R.id.provider_button_2);
        mProviderButton3 = findViewById(R.id.provider_button_3);
        mProviderMoreButton = findViewById(R.id.x_more_watch_button);
        mSubscribeNowButton = findViewById(R.id.subscribe_now);
        mBuyEpisodeButton = (FontableButton) findViewById(R.id.buy_episode_button);
        mBuySeasonButton = (FontableButton) findViewById(R.id.buy_season_button);
        mPlayMovieButton = (FontableButton) findViewById(R.id.play_movie_button);
        mPlayTrailerButton = (FontableButton) findViewById(R.id.play_trailer_button);
        mMoreInfoButton = (FontableButton) findViewById(R.id.more_info_button);
        mRemoveFromListButton = (FontableButton) findViewById(R.id.remove_from_list_button);
        mMoreWaysToWatchButton = (FontableButton) findViewById(R.id.more_ways_to_watch_button);
        mStartSlideshowButton = (FontableButton) findViewById(R.id.start_slideshow_button);
        mSetAsScreenSaverButton = (FontableButton) findViewById(R.id.set_as_screen_saver_button);
        mMusicItemTypeText = (FontableTextView) findViewById(R.id.music_item_type);
        mBrowseAlbumButton = (FontableButton) findViewById(R.id.browse_album_music_button);
        mBrowseArtistButton = (FontableButton) findViewById(R.id.browse_artist_music_button);
        mPlayAlbumButton = (FontableButton) findViewById(R.id.play_album_music_button);
        mShuffleAlbumButton = (FontableButton) findViewById(R.id.shuffle_album_music_button);
        mShuffleAllButton = (FontableButton) findViewById(R.id.shuffle_all_music_button);
        mPlayAllButton = (FontableButton) findViewById(R.id.play_all_music_button);
        mPersonNameText = (FontableTextView) findViewById(R.id.person_name_text);
        mPersonRoleText = (FontableTextView) findViewById(R.id.person_role_text);
        mRuntimeText = (FontableTextView) findViewById(R.id.runtime_text);
        mAirDateText = (FontableTextView) findViewById(R.id.air_date_text);
        mYearText = (FontableTextView) findViewById(R.id.year_text);
        mSeasonsText = (FontableTextView) findViewById(R.id.seasons_text);
        mRatingView = (ImageViewLTR) findViewById(R.id.rating_image);
        mSubtitleView = (ImageViewLTR) findViewById(R.id.subtitle_image);
        mLanguageView = (FontableTextView) findViewById(R.id.mini_detail_multi_languages);
        mPreratingPadding = findViewById(R.id.prerating_padding);
        mImdbLogo = (ImageViewLTR) findViewById(R.id.imdb_logo);
        mImdbRating = (FontableTextView) findViewById(R.id.imdb_rating_view);
        mRatingBar = (RatingBar) findViewById(R.id.rating_stars_view);
        mRatingReviewsGroup = (LinearLayout) findViewById(R.id.num_review_group);
        findViewById(R.id.num_reviews);
        mLegalDisclaimerText = (TextView) findViewById(R.id.legalDisclaimer);
        mTitleText = (FontableTextView) findViewById(R.id.title_text);
        mDescriptionTextView = (MiniDescriptionTextView) findViewById(R.id.ellipsized_description_text);
        mKnownForText = (MiniDescriptionTextView) findViewById(R.id.known_for_text);
        mAppRatingPadding = findViewById(R.id.app_rating_padding);
        mAppRatingLabel = (FontableTextView) findViewById(R.id.app_rating_label);
        mAppRatingText = (FontableTextView) findViewById(R.id.app_rating_text);
        mAppReleaseDateLabel = (FontableTextView) findViewById(R.id.app_release_date_label);
        mAppReleaseDateText = (FontableTextView) findViewById(R.id.app_release_date_text);
        mWatchOnVevoText = (FontableTextView) findViewById(R.id.watch_on_vevo);
        mMusicVideoViewCountText = (FontableTextView) findViewById(R.id.view_count);
        mMusicVideoViewText = (FontableTextView) findViewById(R.id.views);
        mAchievementsIcon = (ImageViewLTR) findViewById(R.id.achievements_icon);
        mAchievementsTitle = (FontableTextView) findViewById(R.id.achievements_title);
        mAchievementsText = (FontableTextView) findViewById(R.id.achievements_text);
        mLeaderboardsIcon = (ImageViewLTR) findViewById(R.id.leaderboards_icon);
        mLeaderboardsTitle = (FontableTextView) findViewById(R.id.leaderboards_title);
        mLeaderboardsText = (FontableTextView) findViewById(R.id.leaderboards_text);
        mFriendsIcon = (ImageViewLTR) findViewById(R.id.friends_icon);
        mFriendsTitle = (FontableTextView) findViewById(R.id.friends_title);
        mFriendsText = (FontableTextView) findViewById(R.id.friends_text);

        // The order within each row is the left-to-right order of placement, and the row order is
        // the top-to-bottom order.
        mLayoutViews = new View[][]{
                new View[]{
                        mPlayMovieButton,
                        mWatchFromStartButton,
                        mProviderButton0,
                        mProviderButton1,
                        mProviderButton2,
                        mProviderButton3,
                        mProviderMoreButton,
                        mSubscribeNowButton,
                        mBuyEpisodeButton,
                        mBuySeasonButton,
                        mWatchlistButton,
                        mMoreInfoButton,
                        mPlayTrailerButton,
                        mMoreWaysToWatchButton,
                        mStartSlideshowButton,
                        mSetAsScreenSaverButton,
                        mPlayAlbumButton,
                        mShuffleAlbumButton,
                        mBrowseAlbumButton,
                        mBrowseArtistButton,
                        mPlayAllButton,
                        mShuffleAllButton,
                        mRemoveFromListButton,
                },
                new View[]{
                        mPersonNameText,
                        mRuntimeText,
                        mAirDateText,
                        mYearText,
                        mSeasonsText,
                        mAppRatingLabel,
                        mAppRatingText,
                        mRatingView,
                        mSubtitleView,
                        mLanguageView,
                        mPreratingPadding,
                        mRatingBar,
                        mRatingReviewsGroup,
                        mImdbLogo,
                        mImdbRating,
                        mPersonRoleText,
                        mAppRatingPadding,
                        mAppReleaseDateLabel,
                        mAppReleaseDateText,
                        mWatchOnVevoText,
                        mMusicVideoViewCountText,
                        mMusicVideoViewText,
                        mMusicItemTypeText,
                },
                new View[]{
                        mTitleText
                },
                new View[]{
                        mDescriptionTextView
                },
                new View[]{
                        mAchievementsTitle,
                        mLeaderboardsTitle,
                        mFriendsTitle
                },
                new View[]{
                        mAchievementsIcon,
                        mAchievementsText,
                        mLeaderboardsIcon,
                        mLeaderboardsText,
                        mFriendsIcon,
                        mFriendsText
                },
                new View[]{
                        mKnownForText
                },
                new View[]{
                        mLegalDisclaimerText
                }
        };
        // Provider, subscribe and more-provider entries are plain Views, not FontableButtons;
        // click handling treats all entries alike.
        mButtons.put(Button.WATCH_FROM_START, mWatchFromStartButton);
        mButtons.put(Button.BUY_EPISODE, mBuyEpisodeButton);
        mButtons.put(Button.BUY_SEASON, mBuySeasonButton);
        mButtons.put(Button.WATCHLIST, mWatchlistButton);
        mButtons.put(Button.PLAY_MOVIE, mPlayMovieButton);
        mButtons.put(Button.PLAY_TRAILER, mPlayTrailerButton);
        mButtons.put(Button.MORE_INFO, mMoreInfoButton);
        mButtons.put(Button.REMOVE_FROM_LIST, mRemoveFromListButton);
        mButtons.put(Button.MORE_WAYS_TO_WATCH, mMoreWaysToWatchButton);
        mButtons.put(Button.DESCRIPTION, mDescriptionTextView);
        mButtons.put(Button.START_SLIDESHOW, mStartSlideshowButton);
        mButtons.put(Button.SET_AS_SCREENSAVER, mSetAsScreenSaverButton);
        mButtons.put(Button.BROWSE_ALBUM, mBrowseAlbumButton);
        mButtons.put(Button.BROWSE_ARTIST, mBrowseArtistButton);
        mButtons.put(Button.SHUFFLE_ALBUM, mShuffleAlbumButton);
        mButtons.put(Button.PLAY_ALBUM, mPlayAlbumButton);
        mButtons.put(Button.SHUFFLE_ALL, mShuffleAllButton);
        mButtons.put(Button.PLAY_ALL, mPlayAllButton);
        mButtons.put(Button.WATCH_PROVIDER0, mProviderButton0);
        mButtons.put(Button.WATCH_PROVIDER1, mProviderButton1);
        mButtons.put(Button.WATCH_PROVIDER2, mProviderButton2);
        mButtons.put(Button.WATCH_PROVIDER3, mProviderButton3);
        mButtons.put(Button.PROVIDER_MORE, mProviderMoreButton);
        mButtons.put(Button.SUBSCRIBE_NOW, mSubscribeNowButton);
        // Null values come from ids that were missing from the inflated layout.
        for(View button : mButtons.values()) {
            if(button != null) {
                button.setOnClickListener(mActionHandler);
            }
        }
        // From here on, showing and hiding goes through pseudo-visibility.
        if (mRatingBar != null) {
            mRatingBar.setVisibility(View.VISIBLE);
        }
        if (mRatingReviewsGroup != null) {
            mRatingReviewsGroup.setVisibility(View.VISIBLE);
        }
        if (mKnownForText != null) {
            // Without the guillemet flag, this text never satisfies the focus check used for the
            // description view.
            mKnownForText.setUseGuillemet(false);
        }
        // Every laid-out view starts out pseudo-hidden.
        for (int i = 0; i < mLayoutViews.length; i++) {
            for (int j = 0; j < mLayoutViews[i].length; j++) {
                PseudoVisibilityUtils.setViewIsHidden(mLayoutViews[i][j]);
            }
        }
    }

    /**
     * Writes ProgressBar's private mUiThreadId on the rating bar with the id of the thread that
     * attaches this view, using reflection.
     */
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRatingBar != null) {
            try {
                Field uiThreadIdF = ProgressBar.class.getDeclaredField("mUiThreadId");
                uiThreadIdF.setAccessible(true);
                uiThreadIdF.setLong(mRatingBar, Thread.currentThread().getId());
            } catch (NoSuchFieldException nsfe) {
                Log.e(TAG, "Unable to set uiThreadId", nsfe);
                // On user builds a missing or inaccessible field is only logged; on other builds
                // the AssertionError stops execution so the problem shows up.
                if (!Utils.isUserBuild()) {
                    throw new AssertionError("mUiThreadId field not found through reflection.  Was it renamed?");
                }
            } catch (IllegalAccessException iae) {
                Log.e(TAG, "Unable to set uiThreadId", iae);
                if (!Utils.isUserBuild()) {
                    throw new AssertionError("Unable to set mUiThreadId field through reflection.");
                }
            }
        }
    }

    /**
     * Debug string: one character per slot in mLayoutViews, V when pseudo-visible and '.'
     * otherwise, with '|' after each row; a three-view row with only its first view shown prints
     * "V..|".
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        for (View[] row : mLayoutViews) {
            for (View view : row) {
                sb.append(PseudoVisibilityUtils.getViewIsVisible(view) ? "V" : ".");
            }
            sb.append("|");
        }
        sb.append("} ");
        if (!(mDescriptionTextView == null || mDescriptionTextView.getText() == null)) {
            CharSequence str;
            // Only description text longer than ten characters contributes, cut to its first ten;
            // "Hello world!" adds "Hello worl".
            if (mDescriptionTextView.getText().length() > 10) {
                str = mDescriptionTextView.getText().subSequence(0, 10);
            } else {
                str = "";
            }
            sb.append(str);
        }
        sb.append(super.toString());
        return sb.toString();
    }

    protected FrameLayout.LayoutParams generateDefaultLayoutParams() {
        // -2 is WRAP_CONTENT in both directions, which measureView treats as negative and replaces
        // with the parent's at-most spec.
        return new FrameLayout.LayoutParams(-2, -2);
    }

    /**
     * Takes the offered width and height as they are, without looking at the children; they are
     * measured later in onDraw against these sizes.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int mode2 = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);
        int size2 = MeasureSpec.getSize(heightMeasureSpec);
        // Mode 0 is MeasureSpec.UNSPECIFIED, whose size carries no bound, so no usable dimensions
        // could be set.
        if (mode == 0 || mode2 == 0) {
            throw new RuntimeException("MeasureSpec.UNSPECIFIED not supported for mini details");
        }
        setMeasuredDimension(size, size2);
    }

    /**
     * Intentionally empty: children get their bounds in onDraw, not in a layout pass.
     */
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    /**
     * Turns any layout request, including those bubbling up from children, into a redraw of this
     * view only; the next onDraw re-measures and repositions everything.
     */
    public void requestLayout() {
        invalidate();
    }

    /**
     * Returning null ends the upward invalidation walk, so the layout calls onDraw makes on
     * children do not send dirty regions to ancestors during the draw.
     */
    public ViewParent invalidateChildInParent(int[] location, Rect dirty) {
        if (mIsPositioning) {
            return null;
        }
        return super.invalidateChildInParent(location, dirty);
    }

    protected void onDraw(Canvas canvas) {
        // Set before the try so the finally block resets it even if measuring or positioning
        // throws.
        mIsPositioning = true;
        try {
            // measure and position the pseudo-visible children row by row, top to bottom
            int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST);
            // A child may be at most as large as this view in both dimensions.
            int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST);
            // The description is measured first because its line count feeds descriptionHeight
            // before the row loop reaches row 3.
            if (PseudoVisibilityUtils.getViewIsVisible(mDescriptionTextView)) {
                measureView(mDescriptionTextView, widthSpec, height);
            }
            PseudoVisibilityUtils.getViewIsVisible(mDescriptionTextView);
            // A zero line count, for example when the view has not been measured, falls back to
            // its maximum line count, so the full height is reserved.
            int descriptionLines = mDescriptionTextView.getLineCount();
            if (descriptionLines == 0) {
                PseudoVisibilityUtils.getViewIsVisible(mDescriptionTextView);
                descriptionLines = mDescriptionTextView.getMaxLines();
            }
            // With a 30px line height, 8px descent and 3 lines, the description row advances
            // 3*30+8 = 98px.
            int descriptionHeight = descriptionLines * mDescriptionLineHeight + mDescriptionLineDescent;
            // Running y position of the current row's top, advanced after each row that has
            // something to show.
            int topPadding = getPaddingTop() + SELECTED_PADDING;
            for (int i = 0; i < mLayoutViews.length; i++) {
                View[] row = mLayoutViews[i];
                // Starts equal to the row top, so a row with no visible views keeps it unchanged
                // and is skipped below, taking no vertical space.
                int rowPaddedBottom = topPadding;
                for (int j = 0; j < row.length; j++) {
                    View v = row[j];
                    if (v != null) {
                        if (PseudoVisibilityUtils.getViewIsVisible(v)) {
                            // Skips the description because it was already measured above with the
                            // same specs.
                            if (v != mDescriptionTextView) {
                                measureView(v, widthSpec, height);
                            }
                            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();
                            // Row height is the tallest visible view plus its top and bottom
                            // margins; views 40px and 50px tall, the second with 5px margins, make
                            // a 60px row.
                            rowPaddedBottom = Math.max(rowPaddedBottom, (topPadding + (v.getMeasuredHeight() + (lp == null ? 0 : lp.topMargin + lp.bottomMargin))));
                        } else {
                            // Hidden views collapse to an empty rect at the origin, so they keep
                            // no stale position while drawChild skips them.
                            v.layout(0, 0, 0, 0);
                        }
                    }
                }
                if (topPadding != rowPaddedBottom) {
                    int rowComputedHeight;
                    int drawnRowHeight;
                    // Picks how far the next row moves down (rowComputedHeight) and the height
                    // used for centering (drawnRowHeight), depending on the row.
                    switch (i) {
                        case 1:
                            rowComputedHeight = mMetadataHeight;
                            drawnRowHeight = rowComputedHeight;
                            break;
                        case 3:
                            rowComputedHeight = descriptionHeight;
                            // The description is centered in its measured height but the next row
                            // starts descriptionHeight below; measured 120px against 98px means
                            // the next row starts 98px down.
                            drawnRowHeight = rowPaddedBottom - topPadding;
                            break;
                        default:
                            rowComputedHeight = rowPaddedBottom - topPadding;
                            drawnRowHeight = rowComputedHeight;
                            break;
                    }
                    int leftPadding = getPaddingLeft() + SELECTED_PADDING;
                    // Horizontal cursor; views flow left to right with no wrapping or width
                    // clamping.
                    int drawLeft = leftPadding;
                    for (int j = 0; j < row.length; j++) {
                        View drawnView = row[j];
                        if (PseudoVisibilityUtils.getViewIsVisible(drawnView)) {
                            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) drawnView.getLayoutParams();
                            int left = drawLeft + lp.leftMargin;
                            int viewWidth = drawnView.getMeasuredWidth();
                            int viewHeight = drawnView.getMeasuredHeight();
                            // Centers the view in the row: for a 60px row, a 40px view and no top
                            // margin, top is topPadding+10. A view taller than the row gets a
                            // negative offset, and the cast truncates toward zero, so -2.5 becomes
                            // -2.
                            int top = topPadding + lp.topMargin + ((int) (((float) (drawnRowHeight - viewHeight)) * 0.5f));
                            drawnView.layout(left, top, left + viewWidth, top + viewHeight);
                            // The next view starts right after this view's right margin.
                            drawLeft = (left + viewWidth) + lp.rightMargin;
                        }
                    }
                    // Advancing by rowComputedHeight rather than drawnRowHeight is what makes rows
                    // 1 and 3 take their fixed or computed heights.
                    topPadding += rowComputedHeight;
                }
            }
        } finally {
            mIsPositioning = false;
        }
        // Runs only after every child has its bounds, so the draw that follows uses the new
        // positions.
        super.onDraw(canvas);
    }

    /**
     * Pseudo-hidden children are not drawn even when their real visibility is VISIBLE; returning
     * false requests no further invalidation for them.
     */
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (PseudoVisibilityUtils.getViewIsVisible(child)) {
            return super.drawChild(canvas, child, drawingTime);
        }
        return false;
    }

    /**
     * A non-negative width or height in the layout params becomes an EXACTLY spec. Negative values
     * such as MATCH_PARENT or WRAP_CONTENT, or missing params, fall back to the parent's spec.
     */
    private static void measureView(View view, int parentWidth, int parentHeight) {
        int width, height;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (lp != null && lp.width >= 0) {
            width = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
        } else {
            width = parentWidth;
        }
        if (lp == null || lp.height < 0) {
            height = parentHeight;
        } else {
            height = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        }
        // The params are cast to FrameLayout.LayoutParams, so children must use that type or a
        // subclass.
        view.measure(width, height);
    }

    /**
     * Always reports this container as unfocused, whichever child holds focus.
     */
    public boolean isFocused() {
        return false;
    }

    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // 130 and 33 are View.FOCUS_DOWN and View.FOCUS_UP; vertical search gets only the first
        // visible, focusable button of row 0, so moving up or down lands on a single target.
        if (direction == 130 || direction == 33) {
            for (View v : mLayoutViews[0]) {
                if (v != null && PseudoVisibilityUtils.getViewIsVisible(v) && getViewIsFocusable(v)) {
                    views.add(v);
                    // The description joins the candidates only when it is pseudo-visible,
                    // ellipsized and uses the guillemet, which suggests there is more text to
                    // open.
                    if (PseudoVisibilityUtils.getViewIsVisible(mDescriptionTextView) && mDescriptionTextView.isEllipsized() && mDescriptionTextView.isUseGuillemet()) {
                        views.add(mDescriptionTextView);
                    }
                    return;
                }
            }
            // Reached when no button qualifies, so the expandable description may be the only
            // vertical target.
            if (PseudoVisibilityUtils.getViewIsVisible(mDescriptionTextView) && mDescriptionTextView.isEllipsized() && mDescriptionTextView.isUseGuillemet()) {
                views.add(mDescriptionTextView);
            }
            return;
        }
        // Left, right and other directions get every visible, focusable button of row 0, in row
        // order.
        for (View v2 : mLayoutViews[0]) {
            if (v2 != null && PseudoVisibilityUtils.getViewIsVisible(v2) && getViewIsFocusable(v2)) {
                views.add(v2);
            }
        }
    }

    /**
     * Untagged or null views count as focusable; a tag counts only if it is the same object as
     * VIEW_FOCUSABLE, so Boolean.FALSE or any other value makes the view unfocusable.
     */
    private static boolean getViewIsFocusable(View v) {
        if (v != null) {
            Object focusable = v.getTag(R.id.mini_details_view_focusable_tag);
            if (focusable != null && focusable != VIEW_FOCUSABLE) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only losing window focus does anything here; gaining it is ignored.
     */
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if(!hasWindowFocus) {
            mActionHandler.releaseFocus();
        }
    }

    /**
     * Shared OnClickListener set on every non-null view in mButtons during onFinishInflate.
     */
    final class ActionHandler extends KeyboardActionHandler implements View.OnClickListener {
        private ActionHandler() {
        }

        /**
         * Scans mButtons in Button declaration order and stops at the first key whose mapped view
         * is null.
         */
        private void releaseFocus() {
            Button button = null;
            Iterator it = mButtons.entrySet().iterator();
            while (it.hasNext()) {
                Entry<Button, View> e = (Entry) it.next();
                if (e.getValue() == null) {
                    button = (Button) e.getKey();
                    break;
                }
            }
        }

        /**
         * Maps the clicked view back to its Button key by reference, scanning in declaration
         * order, so a view mapped under two keys resolves to the earlier key.
         */
        public final void onClick(View v) {
            Button button = null;
            if (mActionHandler != null) {
                Iterator it = mButtons.entrySet().iterator();
                while (it.hasNext()) {
                    Entry<Button, View> e = (Entry) it.next();
                    if (e.getValue() == v) {
                        button = (Button) e.getKey();
                        break;
                    }
                }
            }
            // Runs after every click, whether or not the clicked view was found in mButtons.
            releaseFocus();
        }
    }
}
