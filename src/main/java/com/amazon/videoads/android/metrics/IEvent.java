package com.amazon.videoads.android.metrics;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Classes nested here are implicitly public and static, so they are built without an enclosing
 * instance, e.g. new IEvent.PlayNow(id). Deltas are in milliseconds while the stored times are
 * nanoseconds: two events 3,000,000 ns apart are 3 ms apart.
 */
public interface IEvent {

  /**
   * Retrieve the event implementation's nano time value.
   *
   * @return The nano time currently stored by the implementing class.
   */
  long getNanoTime();

  /**
   * Computes the time delta between this event and another event.
   *
   * @param delta The event to compute the delta against.
   * @return The computed time delta in milliseconds.
   */
  long computeDeltaMillis(final IEvent delta);

  /**
   * A refinement of an {@link IEvent} that is used to represent a counter.
   */
  interface ISessionCounterEvent extends IEvent {
    /**
     * Retrieve the current count value associated with the event.
     * @return The current count associated with the event.
     */
    int getCount();
  }

  /**
   * A refinement of an {@link IEvent} that can be associated with a particular
   * content (video) identifier.
   */
  interface IContentRelatedEvent extends IEvent {
    /**
     * @return The content identifier affected by the generated event.
     */
    String getContentId();
  }

  @ToString
  @EqualsAndHashCode(callSuper = true)
  class PlayNow extends EventBase implements IContentRelatedEvent {
    /**
     * There is no null check; a null contentId is kept and compared as null by the generated
     * equals.
     */
    private final String contentId;

    public PlayNow(String contentId) {
      this.contentId = contentId;
    }

    @Override
    public String getContentId() {
      return this.contentId;
    }
  }

  @ToString
  @EqualsAndHashCode(callSuper = true)
  class VideoMetadataLoadedForPlayNow extends EventBase implements IContentRelatedEvent {
    private final String contentId;

    public VideoMetadataLoadedForPlayNow(String contentId) {
      this.contentId = contentId;
    }

    @Override
    public String getContentId() {
      return this.contentId;
    }
  }

  /**
   * With no fields of its own, equality rests entirely on EventBase's equals. Lombok's canEqual
   * check still keeps instances of different event classes from ever being equal to each other.
   */
  @ToString
  @EqualsAndHashCode(callSuper = true, doNotUseGetters = true)
  class CreatePlayerStart extends EventBase {

  }

  @ToString
  @EqualsAndHashCode(callSuper = true, doNotUseGetters = true)
  class CreatePlayerEnd extends EventBase {

  }

  @ToString
  @EqualsAndHashCode(callSuper = true, doNotUseGetters = true)
  class UnexpectedTeardownCalled extends EventBase {

  }

  @ToString
  @EqualsAndHashCode(callSuper = true, doNotUseGetters = true)
  class LoadingSpinnerShow extends EventBase {

  }

  @ToString
  @EqualsAndHashCode(callSuper = true, doNotUseGetters = true)
  class LoadingSpinnerHide extends EventBase {

  }

  /**
   * Fired when a play intent has been sent to the playback service.
   */
  @ToString
  @EqualsAndHashCode(callSuper = true, doNotUseGetters = true)
  class PlayIntentSentToPlaybackService extends EventBase {

  }

  /**
   * Fired when loading media for a play intent has finished.
   */
  @ToString
  @EqualsAndHashCode(callSuper = true, doNotUseGetters = true)
  class LoadMediaDoneForPlayIntent extends EventBase {

  }

  /**
   * Carries the initial bitrate found for the media.
   */
  @ToString
  @EqualsAndHashCode(callSuper = true)
  class AutoInitialBitrateForMediaFound extends EventBase {
    private final int initialBitrateBps;

    /**
     * The argument is stored unchanged as the initial bitrate, whatever its parameter name says.
     * An int caps it at 2,147,483,647 bps, about 2.1 Gbps; 5 Mbps is passed as 5000000.
     */
    public AutoInitialBitrateForMediaFound(int initialMinBitrateBps) {
      this.initialBitrateBps = initialMinBitrateBps;
    }

    /**
     * @return The initial bitrate in bits per second.
     */
    public int getInitialBitrateBps() {
      return this.initialBitrateBps;
    }
  }

  /**
   * This event captures a cache miss for the given service call type.
   */
  @ToString
  @EqualsAndHashCode(callSuper = true)
  class CacheMiss extends EventBase {
    /**
     * CacheMiss and CacheHit carry the same field, but as separate classes a miss never equals a
     * hit, even for the same serviceCallType.
     */
    private final String serviceCallType;

    public CacheMiss(final String serviceCallType) {
      this.serviceCallType = serviceCallType;
    }

    public String getServiceCallType() {
      return serviceCallType;
    }
  }

  /**
   * This event captures a cache hit for the given service call type.
   */
  @ToString
  @EqualsAndHashCode(callSuper = true)
  class CacheHit extends EventBase {
    private final String serviceCallType;

    public CacheHit(final String serviceCallType) {
      this.serviceCallType = serviceCallType;
    }

    public String getServiceCallType() {
      return serviceCallType;
    }
  }


  /**
   * A service call event.
   */
  interface IService extends IEvent {
    /**
     * Unlike its siblings, this event does not implement IService, so an instanceof IService check
     * is false for it; it only shares the nesting.
     */
    @ToString
    @EqualsAndHashCode(callSuper = true, doNotUseGetters = true)
    class ServiceCallDone extends EventBase {

    }

    /**
     * This event captures the start of a media browse service call.
     */
    @ToString
    @EqualsAndHashCode(callSuper = true, doNotUseGetters = true)
    class MediaBrowseFetchStart extends EventBase implements IService {

    }

    /**
     * This event captures the start of an ad resources service call.
     */
    @ToString
    @EqualsAndHashCode(callSuper = true, doNotUseGetters = true)
    class AdResourcesFetchStart extends EventBase implements IService {

    }

    /**
     * This event captures the end of a media browse service call.
     */
    @ToString
    @EqualsAndHashCode(callSuper = true, doNotUseGetters = true)
    class MediaBrowseFetchEnd extends EventBase implements IService {

    }

    /**
     * This event captures the end of an ad resources service call.
     */
    @ToString
    @EqualsAndHashCode(callSuper = true, doNotUseGetters = true)
    class AdResourcesFetchEnd extends EventBase implements IService {

    }

    /**
     * This event captures the start an item details service call.
     */
    @ToString
    @EqualsAndHashCode(callSuper = true, doNotUseGetters = true)
    class ItemDetailsFetchStart extends EventBase implements IService {

    }

    /**
     * This event captures the end of an item details service call.
     */
    @ToString
    @EqualsAndHashCode(callSuper = true, doNotUseGetters = true)
    class ItemDetailsFetchEnd extends EventBase implements IService {

    }

    /**
     * This event captures the start of a list service call.
     */
    @ToString
    @EqualsAndHashCode(callSuper = true, doNotUseGetters = true)
    class ListFetchStart extends EventBase implements IService {

    }

    /**
     * This event captures the end of a list service call.
     */
    @ToString
    @EqualsAndHashCode(callSuper = true, doNotUseGetters = true)
    class ListFetchEnd extends EventBase implements IService {

    }

    /**
     * This event captures the start of a remote config service call.
     */
    @ToString
    @EqualsAndHashCode(callSuper = true, doNotUseGetters = true)
    class RemoteConfigFetchStart extends EventBase implements IService {

    }

    /**
     * This event captures the end of a remote config service call.
     */
    @ToString
    @EqualsAndHashCode(callSuper = true, doNotUseGetters = true)
    class RemoteConfigFetchEnd extends EventBase implements IService {

    }
  }

  /**
   * Generated whenever a carousel MediaItem is clicked on.
   */
  @ToString
  @EqualsAndHashCode(callSuper = true)
  class CarouselItemClicked extends EventBase {
    /**
     * Both contentId and refTag take part in equals and hashCode, so clicks on the same item with
     * different refTags count as distinct events.
     */
    private final String contentId;
    private final String refTag;

    public CarouselItemClicked(final String contentId, final String refTag) {
      this.contentId = contentId;
      this.refTag = refTag;
    }

    public String getContentId() {
      return contentId;
    }

    public String getRefTag() {
      return refTag;
    }
  }

  /**
   * When a player undefined error arises.
   */
  @ToString
  @EqualsAndHashCode(callSuper = true, doNotUseGetters = true)
  class PlayerUndefinedError extends EventBase {

  }

  /**
   * When a playback service exception arises.
   */
  @ToString
  @EqualsAndHashCode(callSuper = true, doNotUseGetters = true)
  class PlaybackServiceError extends EventBase {

  }

  @ToString
  @EqualsAndHashCode(callSuper = true, doNotUseGetters = true)
  class PlayerDecodeError extends EventBase {

  }

  @ToString
  @EqualsAndHashCode(callSuper = true, doNotUseGetters = true)
  class PlayerNetworkError extends EventBase {

  }

  @ToString
  @EqualsAndHashCode(callSuper = true, doNotUseGetters = true)
  class PlayerUnsupportedVideoError extends EventBase {

  }

  /**
   * Fired when a new stream is being attempted.
   */
  @ToString
  @EqualsAndHashCode(callSuper = true, doNotUseGetters = true)
  class PlaybackManagerNewContentStart extends EventBase {

  }

  /**
   * Fired when the current stream has ended.
   */
  @ToString
  @EqualsAndHashCode(callSuper = true, doNotUseGetters = true)
  class PlaybackManagerCurrentContentEnd extends EventBase {

  }

  /**
   * Generated whenever a carousel's tab is selected.
   */
  @ToString
  @EqualsAndHashCode(callSuper = true)
  class CarouselTabSelected extends EventBase {
    private final String selectedTabId;

    public CarouselTabSelected(final String selectedTabId) {
      this.selectedTabId = selectedTabId;
    }

    public String getSelectedTabId() {
      return selectedTabId;
    }
  }

  /**
   * Fired when video playback starts from a continuous stream.
   */
  @ToString
  @EqualsAndHashCode(callSuper = true, doNotUseGetters = true)
  class VideoPlayStartedFromContinuousStream extends EventBase {

  }
}
