/*
 * ImageManager turns image URLs into SICS file identifiers, asks the SICS cache to download or
 * load those images at chosen priorities, and tells bound observers when an image changes, fails
 * or is evicted. Requests made before the cache reports ready are parked and replayed in
 * onSicsReady. Resource images go through ResourceImageLoader first and are requested from SICS in
 * its callback. A 99-entry LRU of loaded identifiers drives release: when an entry leaves it, the
 * image is demoted to Downloaded. Failed loads are gathered and retried one second later on the
 * handler, up to five times per request.
 */
package com.amazon.tv.sics;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.Log;
import android.util.LruCache;

import com.amazon.sics.FileIdentifiers;
import com.amazon.sics.IFileIdentifier;
import com.amazon.sics.ISicsCache;
import com.amazon.sics.ISicsConfig;
import com.amazon.sics.ISicsImage;
import com.amazon.sics.ISicsObserver;
import com.amazon.sics.SicsCaches;
import com.amazon.sics.SicsConfigs;
import com.amazon.sics.SicsError;
import com.amazon.sics.SicsException;
import com.amazon.sics.SicsImageState;
import com.amazon.sics.SicsLogLevel;
import com.amazon.sics.SicsMode;
import com.amazon.sics.SicsOperationProgress;
import com.amazon.tv.LauncherLibrarySettings;
import com.amazon.tv.util.BackgroundTaskManager;
import com.amazon.tv.util.ImageURLHelper;
import com.amazon.tv.util.ResourceImageLoader;
import com.amazon.tv.util.Utils;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public class ImageManager
  implements ISicsObserver
{
  private static final String BANNER_PROCESSING_INSTRUCTION;
  /**
   * Age limit for a download timer: the ImageDataTable sweep clears any timer older than these
   * 30000 ms.
   */
  private static final int DOWNLOAD_METRIC_CUTOFF_MS = (int)TimeUnit.SECONDS.toMillis(30L);
  /**
   * Process-wide instance; getInstance returns null until setInstance has been called.
   */
  private static ImageManager sGlobalImageManager;
  private static final String TAG = ImageManager.class.getSimpleName();
  private final Context mContext;
  /**
   * Base for SICS priorities in loadImage. It starts at 0 and this class only reads it, so
   * priority 3 maps to 0 and priority 2 to -1.
   */
  private final AtomicLong mCurrentPriority;
  private final ImageDataTable mImageData;
  private final ImageIdCache mImageIdCache;
  /**
   * Images that reported a SICS error and wait for the next retry pass; being a set, repeated
   * errors for one image before the pass queue it once.
   */
  private final Set<ISicsImage> mImagesToRetry = new HashSet();
  private final LoadedImageLruCache mLruCache;
  private ImageManagerBackgroundTasks mBackgroundTasks;
  private final Handler mHandler = new Handler();
  /**
   * Requests made before onSicsReady, keyed by identifier; a repeat request for the same id
   * overwrites the stored state and priority, so the last one wins.
   */
  private final Map<IFileIdentifier, ImageLoadParams> mPendingRequests = new HashMap();
  /**
   * Requests waiting on ResourceImageLoader, keyed by filename; releaseImage removes an entry to
   * cancel the request that would follow the load.
   */
  private final Map<String, ImageLoadParams> mPendingResourceImages = new HashMap();
  /**
   * Maps a download filename back to its identifier for getImageIdFromDownloadPath; filled when
   * Available or Downloaded is requested, cleared when the image settles at NotLoaded or its
   * retries run out.
   */
  private Map<String, IFileIdentifier> mPathToIdMap = new HashMap();
  private final PinnedImageList mPinnedImages = new PinnedImageList();
  /**
   * True while mRetryRunnable is posted, so a burst of errors posts it only once.
   */
  private boolean mRetryScheduled = false;
  private final Runnable mRetryRunnable = new Runnable()
  {
    public final void run()
    {
      // Clearing the flag first lets errors reported after this pass schedule a new pass.
      ImageManager.this.mRetryScheduled = false;
      Iterator<ISicsImage> imageIterator = ImageManager.this.mImagesToRetry.iterator();
      while (imageIterator.hasNext())
      {
        ISicsImage image = (ISicsImage)imageIterator.next();
        // retry returns false once the request has used its five retries; the image is then
        // reported to observers and dropped.
        if (!ImageManager.this.retry(image))
        {
          ImageManager.ImageData imageData = (ImageManager.ImageData)ImageManager.this.mImageData.get(image.getFileIdentifier());
          if ((imageData != null) && (!imageData.observers.isEmpty()))
          {
            Iterator<ImageManagerObserver> observerIterator = new ArrayList(imageData.observers).iterator();
            while (observerIterator.hasNext())
            {
              ImageManagerObserver observer = (ImageManagerObserver)observerIterator.next();
              observer.onSicsError(image);
            }
          }
          IFileIdentifier id = image.getFileIdentifier();
          // Removing from the LRU calls entryRemoved with a null new value, which releases the
          // image unless it is pinned.
          ImageManager.this.mLruCache.remove(id);
          ImageManager.this.mPathToIdMap.remove(id.getDlFilename());
        }
        imageIterator.remove();
      }
    }
  };
  private boolean mSicsReady = false;
  private ISicsCache mSicsCache;
  /**
   * Runs when ResourceImageLoader finishes a file and issues the parked request with updateLru
   * false, because the LRU entry was already added when the request was first made. If
   * releaseImage cancelled the entry meanwhile, params is null and nothing is requested.
   */
  private final ResourceImageLoader.Callback mResourceImageCallback = new ResourceImageLoader.Callback()
  {
    public final void onResourceImageLoaded(String path)
    {
      ImageManager imageManager = ImageManager.this;
      ImageLoadParams params = (ImageLoadParams)imageManager.mPendingResourceImages.get(path);
      if (params != null)
      {
        IFileIdentifier id = imageManager.getImageId(path);
        imageManager.loadImage(id, params.desiredState, params.priority, false);
        imageManager.mPendingResourceImages.remove(path);
      }
    }
  };
  private final ResourceImageLoader mResourceImageLoader;

  static
  {
    // Built once at class load and reused by every FOR_BANNER lookup.
    BANNER_PROCESSING_INSTRUCTION = ImageURLHelper.getDimensionInstruction(1930, 200, false);
  }

  private ImageManager(Context context, File downloadDir, String name, byte sicsCacheLogInterval)
  {
    this.mImageData = new ImageDataTable();
    this.mSicsReady = false;
    this.mImageIdCache = new ImageIdCache();
    this.mContext = context;
    this.mCurrentPriority = new AtomicLong(0L);
    this.mLruCache = new LoadedImageLruCache();
    boolean inDtMode = false;
    // In DirectTexture mode both size limits come from the dimension resource; otherwise 800 and
    // 500 are passed.
    if (SicsMode.autoDetect(context) == SicsMode.DirectTexture)
      inDtMode = true;
    Resources resources = this.mContext.getResources();
    LauncherLibrarySettings.getInstance();
    int maxDtSize = resources.getDimensionPixelSize(LauncherLibrarySettings.getMaxDirectTextureSizeResourceId());
    SicsConfigs.Builder builder = new SicsConfigs.Builder(context, name, 1000, 105, inDtMode ? maxDtSize : 800, inDtMode ? maxDtSize : 500);
    builder.setDlCacheDir(downloadDir);
    builder.setLogLevel(SicsLogLevel.Error);
    ISicsConfig sicsConfig = builder.build();
    ImageURLHelper.initialize();
    try
    {
      this.mSicsCache = SicsCaches.createCache(sicsConfig);
    }
    catch (SicsException e)
    {
      Log.e(TAG, "Error creating SICS image cache.", e);
    }
    // Registers this object with the cache so the cache can call onSicsReady, onSicsImageChanged
    // and onSicsError.
    this.mSicsCache.registerObserver(this);
    this.mResourceImageLoader = ResourceImageLoader.getInstance(context);
  }

  public ImageManager(Context context, File downloadDir, String name)
  {
    this(context, downloadDir, name, (byte)0);
  }

  public static ImageManager getInstance()
  {
    return sGlobalImageManager;
  }

  public static void setInstance(ImageManager imageManager)
  {
    sGlobalImageManager = imageManager;
  }

  /**
   * ImageData is created on first bind. Observers sit in a weak-keyed set, so one that is garbage
   * collected without unbindImage drops out by itself.
   */
  public final void bindImage(IFileIdentifier id, ImageManagerObserver observer)
  {
    ImageData imageData = (ImageData)this.mImageData.get(id);
    if (imageData == null)
    {
      imageData = new ImageData();
      this.mImageData.put(id, imageData);
    }
    imageData.observers.add(observer);
  }

  /**
   * Does nothing before onSicsReady; SICS errors are logged, not thrown. startTransaction follows
   * the same rule.
   */
  public final void commitTransaction()
  {
    if (this.mSicsReady)
    {
      try
      {
        this.mSicsCache.commitTransaction();
      }
      catch (SicsException e)
      {
        Log.w(TAG, "Sics exception in ImageManager.commitTransaction", e);
      }
    }
  }

  /**
   * Clearing the timer to -1 lets a later download start a new one and lets the sweep drop an
   * entry that has no observers.
   */
  private void fireOnImageDownloaded(IFileIdentifier id)
  {
    ImageData imageData = (ImageData)this.mImageData.get(id);
    if (imageData != null)
      imageData.downloadStartTime = -1L;
  }

  public final String getCacheDir()
  {
    return this.mSicsCache.getConfig().getDlCacheDir().getPath();
  }

  /**
   * Returns null for a path never requested as Available or Downloaded, or whose mapping was
   * removed.
   */
  final IFileIdentifier getImageIdFromDownloadPath(String path)
  {
    return (IFileIdentifier)this.mPathToIdMap.get(path);
  }

  /**
   * Defaults to FOR_CAROUSEL, so the URL gets the carousel dimensions inserted.
   */
  public final IFileIdentifier getImageId(String url)
  {
    return getImageId(url, UrlParams.FOR_CAROUSEL);
  }

  public final IFileIdentifier getImageId(String url, UrlParams urlParams)
  {
    return this.mImageIdCache.lookup(url, urlParams);
  }

  public final ISicsCache getSicsCache()
  {
    return this.mSicsCache;
  }

  /**
   * Returns null when id is null, before onSicsReady, or when the cache throws.
   */
  public final ISicsImage getSicsImage(IFileIdentifier id)
  {
    ISicsImage image = null;
    if ((id != null) && (this.mSicsReady))
    {
      try
      {
        image = this.mSicsCache.get(id);
      }
      catch (SicsException e)
      {
        Log.w(TAG, "Sics exception in ImageManager.getSicsImage", e);
      }
    }
    return image;
  }

  private void refreshImageDisplay(IFileIdentifier id)
  {
    ImageData imageData = (ImageData)this.mImageData.get(id);
    if (imageData != null)
    {
      for (ImageManagerObserver observer : imageData.observers)
        observer.refreshImageDisplay();
    }
  }

  /**
   * Requests Available at priority 3, the only priority that can start a download timer.
   */
  public final void loadImage(IFileIdentifier id)
  {
    loadImage$147a1c15(id, SicsImageState.Available, 3);
  }

  public final void loadImage$147a1c15(IFileIdentifier id, SicsImageState desiredState, int priority)
  {
    loadImage(id, desiredState, priority, true);
  }

  /**
   * Flow: LRU check, path mapping, parking while not ready, then either a SICS request or a
   * resource load, chosen by the resource loader state.
   */
  private void loadImage(IFileIdentifier id, SicsImageState desiredState, int priority, boolean updateLru)
  {
    if (id == null)
      return;
    // An image that was already in the LRU is loaded, so only its display needs refreshing
    if ((updateLru) && (desiredState == SicsImageState.Available) && (this.mLruCache.put(id, Boolean.TRUE) != null))
    {
      refreshImageDisplay(id);
      return;
    }
    // Only states that keep a downloaded file record the filename mapping.
    if ((desiredState == SicsImageState.Available) || (desiredState == SicsImageState.Downloaded))
      this.mPathToIdMap.put(id.getDlFilename(), id);
    // While not ready the request is parked. The LRU put above has already run, so onSicsReady
    // replays it with updateLru false.
    if (!this.mSicsReady)
    {
      ImageLoadParams pendingParams = (ImageLoadParams)this.mPendingRequests.get(id);
      if (pendingParams == null)
      {
        this.mPendingRequests.put(id, new ImageLoadParams(desiredState, priority));
        return;
      }
      pendingParams.desiredState = desiredState;
      pendingParams.priority = priority;
      return;
    }
    ISicsImage image = getSicsImage(id);
    String path = id.getFilename();
    // The resource loader state picks the path: 1 or 3 request the image from SICS, 2 loads the
    // resource first, and any other value requests nothing.
    int state = this.mResourceImageLoader.getImageState(path);
    if ((state == 1) || (state == 3))
    {
      ImageData imageData = (ImageData)this.mImageData.get(id);
      // A timer starts only when the image is not loaded yet, the target is Downloaded or
      // Available, the path is not absolute (no leading "/"), priority is 3 and no timer is
      // running. Times are milliseconds from nanoTime.
      if ((image.getImageState(SicsOperationProgress.Current) == SicsImageState.NotLoaded) && ((desiredState == SicsImageState.Downloaded) || (desiredState == SicsImageState.Available)) && (!path.startsWith("/")) && (priority == 3) && ((imageData == null) || (imageData.downloadStartTime < 0L)))
      {
        ImageData downloadData = (ImageData)this.mImageData.get(id);
        if (downloadData == null)
        {
          downloadData = new ImageData();
          this.mImageData.put(id, downloadData);
        }
        downloadData.downloadStartTime = (System.nanoTime() / 1000000L);
      }
      long sicsPriority;
      // Example with the counter at 0: priority 3 gives 0, priority 2 gives -1, priority 1 gives
      // 0.
      switch (priority)
      {
      case 3:
        sicsPriority = this.mCurrentPriority.get();
        break;
      case 2:
        sicsPriority = -1L + this.mCurrentPriority.get();
        break;
      default:
        sicsPriority = 0L;
        break;
      }
      // The request is attached to the image so transactImageFromRequest and retry can read it
      // back; a fresh request also resets the retry count to 0.
      setImageRequest(image, desiredState, sicsPriority);
      transactImageFromRequest(image, "ImageManager.requestImage");
      return;
    }
    if (state != 2)
      return;
    // A second call while the resource is still loading only updates the parked params, so the
    // load starts once.
    ImageLoadParams resourceParams = (ImageLoadParams)this.mPendingResourceImages.get(path);
    if (resourceParams == null)
    {
      this.mPendingResourceImages.put(path, new ImageLoadParams(desiredState, priority));
      this.mResourceImageLoader.load(path, this.mResourceImageCallback);
      return;
    }
    resourceParams.desiredState = desiredState;
    resourceParams.priority = priority;
  }

  /**
   * Observers hear of the error at once; the image is queued, and one pass retries every queued
   * image 1000 ms after the first error.
   */
  public void onSicsError(ISicsImage image, SicsError error)
  {
    Log.w(TAG, "onSicsError called: " + error.getDescription());
    ImageData imageData = (ImageData)this.mImageData.get(image.getFileIdentifier());
    if ((imageData != null) && (!imageData.observers.isEmpty()))
    {
      Iterator<ImageManagerObserver> observerIterator = new ArrayList(imageData.observers).iterator();
      while (observerIterator.hasNext())
      {
        ImageManagerObserver observer = (ImageManagerObserver)observerIterator.next();
        observer.onSicsError(image);
      }
    }
    this.mImagesToRetry.add(image);
    if (!this.mRetryScheduled)
    {
      this.mRetryScheduled = true;
      this.mHandler.postDelayed(this.mRetryRunnable, 1000L);
    }
  }

  public void onSicsImageChanged(ISicsImage image)
  {
    ImageData imageData = (ImageData)this.mImageData.get(image.getFileIdentifier());
    if ((imageData != null) && (!imageData.observers.isEmpty()))
    {
      Iterator<ImageManagerObserver> observerIterator = new ArrayList(imageData.observers).iterator();
      while (observerIterator.hasNext())
      {
        ImageManagerObserver observer = (ImageManagerObserver)observerIterator.next();
        observer.onSicsImageChanged(image);
      }
    }
    SicsImageState currentState = image.getImageState(SicsOperationProgress.Current);
    SicsImageState requestedState = image.getImageState(SicsOperationProgress.Request);
    // Reaching Available or Downloaded while a timer runs ends that timer.
    if (((currentState == SicsImageState.Available) || (currentState == SicsImageState.Downloaded)) && (imageData != null) && (imageData.downloadStartTime >= 0L))
    {
      System.nanoTime();
      fireOnImageDownloaded(image.getFileIdentifier());
    }
    // Once the image is unloaded and nothing more is requested, its filename no longer resolves to
    // an id.
    if ((currentState == SicsImageState.NotLoaded) && (requestedState == SicsImageState.NotLoaded))
      this.mPathToIdMap.remove(image.getFileIdentifier().getDlFilename());
  }

  /**
   * Marks the cache ready, then replays parked requests with updateLru false, since their LRU
   * entries were added when they were first made; the map is cleared after the loop so iteration
   * is not disturbed.
   */
  public void onSicsReady()
  {
    this.mSicsReady = true;
    ISicsConfig config = this.mSicsCache.getConfig();
    this.mBackgroundTasks = new ImageManagerBackgroundTasks(this.mContext, this, config.getName());
    if (-1L > 0L)
      BackgroundTaskManager.getInstance().registerBackgroundTask(this.mBackgroundTasks.createStatisticsTask());
    if (-1L > 0L)
    {
      int maxFilesCount = config.getDlCacheSize();
      BackgroundTaskManager.getInstance().registerBackgroundTask(this.mBackgroundTasks.createCacheCleanupTask(maxFilesCount));
    }
    for (Map.Entry entry : this.mPendingRequests.entrySet())
      loadImage((IFileIdentifier)entry.getKey(), ((ImageLoadParams)entry.getValue()).desiredState, ((ImageLoadParams)entry.getValue()).priority, false);
    this.mPendingRequests.clear();
  }

  /**
   * Null and pinned ids are ignored. Before ready only the parked request is dropped; a pending
   * resource load is cancelled instead; otherwise the image is demoted to Downloaded at priority
   * 0, which tells observers it was evicted.
   */
  public final void releaseImage(IFileIdentifier id)
  {
    if ((id == null) || (this.mPinnedImages.isPinned(id)))
      return;
    if (!this.mSicsReady)
    {
      this.mPendingRequests.remove(id);
      return;
    }
    ISicsImage image = getSicsImage(id);
    String path = image.getFileIdentifier().getFilename();
    if (this.mPendingResourceImages.containsKey(path))
    {
      this.mPendingResourceImages.remove(path);
      return;
    }
    setImageRequest(image, SicsImageState.Downloaded, 0L);
    transactImageFromRequest(image, "ImageManager.releaseImage");
  }

  /**
   * The count lives on the image's ImageRequest. Example: calls one to five raise it to 1 through
   * 5 and rerun the transaction; the sixth raises it to 6 and returns false.
   */
  public final boolean retry(ISicsImage image)
  {
    boolean retried = false;
    ImageRequest request = (ImageRequest)image.getUserObject();
    if (request == null)
    {
      Log.w(TAG, "Could not retry SICS image load, internal problem encountered.");
      return retried;
    }
    request.incrementRetryCount();
    image.getFileIdentifier();
    if (request.getRetryCount() <= 5)
    {
      Log.w(TAG, "Retrying SICS load, retry number " + request.getRetryCount());
      transactImageFromRequest(image, "ImageManager.retry");
      retried = true;
    }
    else
    {
      Log.e(TAG, "Failed to load image, max retries reached.");
    }
    return retried;
  }

  public final void startTransaction(String name)
  {
    if (this.mSicsReady)
    {
      try
      {
        this.mSicsCache.startTransaction(name);
      }
      catch (SicsException e)
      {
        Log.w(TAG, "Sics exception in ImageManager.startTransaction", e);
      }
    }
  }

  public final void unbindImage(IFileIdentifier id, ImageManagerObserver observer)
  {
    ImageData imageData = (ImageData)this.mImageData.get(id);
    if (imageData != null)
      imageData.observers.remove(observer);
  }

  private static void setImageRequest(ISicsImage image, SicsImageState desiredState, long sicsPriority)
  {
    ImageRequest request = new ImageRequest(sicsPriority, desiredState);
    image.setUserObject(request);
  }

  /**
   * Priority and state are requested inside one named SICS transaction. After the commit,
   * Downloaded or NotLoaded send onImageEvicted$1e5f56f4 to observers and Available refreshes
   * their display. A SICS exception is logged and no observer is notified.
   */
  private void transactImageFromRequest(ISicsImage image, String transactionName)
  {
    try
    {
      this.mSicsCache.startTransaction(transactionName);
      IFileIdentifier id = image.getFileIdentifier();
      ImageRequest request = (ImageRequest)image.getUserObject();
      image.requestPriority(request.getPriority());
      image.requestImageState(request.getState());
      this.mSicsCache.commitTransaction();
      switch (request.getState())
      {
      case Downloaded:
      case NotLoaded:
      {
        ImageData imageData = (ImageData)this.mImageData.get(id);
        getSicsImage(id);
        if ((imageData != null) && (!imageData.observers.isEmpty()))
        {
          // Iterates a copy so an observer may bind or unbind during the callback without a
          // ConcurrentModificationException.
          Iterator<ImageManagerObserver> observerIterator = new ArrayList(imageData.observers).iterator();
          while (observerIterator.hasNext())
          {
            ImageManagerObserver observer = (ImageManagerObserver)observerIterator.next();
            observer.onImageEvicted$1e5f56f4();
          }
        }
        break;
      }
      case Available:
        refreshImageDisplay(id);
        break;
      default:
        break;
      }
    }
    catch (SicsException e)
    {
      Log.w(TAG, "Sics exception in transactImageFromRequest", e);
    }
  }

  /**
   * Per-identifier bookkeeping: the bound observers and the download timer start in ms, -1 meaning
   * no timer.
   */
  static final class ImageData
  {
    private static int sNumImageData = 0;
    public long downloadStartTime = -1L;
    public Set<ImageManagerObserver> observers = Collections.newSetFromMap(new WeakHashMap());

    public ImageData()
    {
      sNumImageData = 1 + sNumImageData;
    }
  }

  final class ImageDataTable
  {
    private final Map<IFileIdentifier, ImageManager.ImageData> mMap = new HashMap();
    private int mWriteCount;

    private ImageDataTable()
    {
    }

    public final ImageManager.ImageData get(IFileIdentifier id)
    {
      return (ImageManager.ImageData)this.mMap.get(id);
    }

    /**
     * The sweep runs before the new entry is stored, so that entry is never dropped by it.
     * Example: timer at 1000 ms, now 32000 ms, gap 31000 > 30000, so the timer is cleared; with no
     * observers the entry is then removed.
     */
    public final void put(IFileIdentifier id, ImageManager.ImageData imageData)
    {
      int writeCount = 1 + this.mWriteCount;
      this.mWriteCount = writeCount;
      // Every 25 writes, expire stale download timers and drop unused entries
      if (writeCount == 25)
      {
        this.mWriteCount = 0;
        Iterator iterator = this.mMap.entrySet().iterator();
        long now = System.nanoTime() / 1000000L;
        while (iterator.hasNext())
        {
          Map.Entry entry = (Map.Entry)iterator.next();
          IFileIdentifier key = (IFileIdentifier)entry.getKey();
          ImageManager.ImageData value = (ImageManager.ImageData)entry.getValue();
          if ((value.downloadStartTime >= 0L) && (now - value.downloadStartTime > ImageManager.DOWNLOAD_METRIC_CUTOFF_MS))
            ImageManager.this.fireOnImageDownloaded(key);
          if ((value.observers.isEmpty()) && (value.downloadStartTime < 0L))
            iterator.remove();
        }
      }
      this.mMap.put(id, imageData);
    }
  }

  /**
   * Holds up to 100 identifiers, one per URL and UrlParams pair, so repeated lookups skip hashing
   * and URL rewriting.
   */
  final class ImageIdCache
  {
    /**
     * Reused probe key so a cache hit allocates nothing; it is never stored in the cache.
     */
    private final Key mTmpKey = new Key();
    private final LruCache<Key, IFileIdentifier> mCache = new LruCache(100);

    public ImageIdCache()
    {
    }

    public final IFileIdentifier lookup(String url, ImageManager.UrlParams urlParams)
    {
      // Null or empty URLs yield null and are not cached.
      if ((url == null) || (url.isEmpty()))
        return null;
      this.mTmpKey.set(url, urlParams);
      IFileIdentifier id = (IFileIdentifier)this.mCache.get(this.mTmpKey);
      if (id == null)
      {
        String imageUrl = url;
        if (ImageManager.this.mResourceImageLoader.isResourceImage(imageUrl))
        {
          // Resource images keep their name as is, with no download filename.
          id = FileIdentifiers.valueOf(imageUrl, 0L);
        }
        else if (imageUrl.startsWith("/"))
        {
          // Absolute paths try the single-argument form first and fall back to the form used for
          // resource images when it yields null.
          id = FileIdentifiers.valueOf(imageUrl);
          if (id == null)
            id = FileIdentifiers.valueOf(imageUrl, 0L);
        }
        else
        {
          // NONE leaves the URL unchanged; the other values rewrite it, so one URL gives different
          // identifiers per UrlParams.
          switch (urlParams)
          {
          case FOR_CAROUSEL:
            imageUrl = ImageURLHelper.insertDimensions(imageUrl);
            break;
          case FOR_BACKGROUND:
            imageUrl = ImageURLHelper.insertProcessingInstruction(imageUrl, "UX1600_UY1100_CR0,0,1600,900_SR960,540_");
            break;
          case FOR_BANNER:
            imageUrl = ImageURLHelper.insertProcessingInstruction(imageUrl, ImageManager.BANNER_PROCESSING_INSTRUCTION);
            break;
          default:
            break;
          }
          // The download file is named after the MD5 hex of the URL, keeping the URL's suffix
          String cacheDir = ImageManager.this.getCacheDir();
          char[] hash = Hex.encodeHex(DigestUtils.md5(imageUrl));
          String suffix = Utils.getSuffix(imageUrl);
          // The capacity is exact: directory, separator, 32 hex characters and suffix. Example:
          // "/data/c" and ".jpg" give 7 + 1 + 32 + 4 = 44.
          StringBuilder dlFilename = new StringBuilder(cacheDir.length() + File.separator.length() + 32 + suffix.length());
          dlFilename.append(cacheDir).append(File.separator).append(hash).append(suffix);
          id = FileIdentifiers.valueOf(imageUrl, dlFilename.toString(), 0L);
        }
        // A new Key is stored because mTmpKey is overwritten on the next lookup, which would
        // change a stored key in place.
        this.mCache.put(new Key(url, urlParams), id);
      }
      return id;
    }

    /**
     * Cache key equal when the URLs match (null-safe) and the UrlParams match.
     */
    final class Key
    {
      private String url;
      private ImageManager.UrlParams urlParams;

      public Key()
      {
      }

      public Key(String url, ImageManager.UrlParams urlParams)
      {
        set(url, urlParams);
      }

      public final boolean equals(Object obj)
      {
        if (obj == this)
          return true;
        if ((obj == null) || (getClass() != obj.getClass()))
          return false;
        Key other = (Key)obj;
        if (this.url == null ? other.url != null : !this.url.equals(other.url))
          return false;
        return this.urlParams.equals(other.urlParams);
      }

      public final int hashCode()
      {
        int urlHash;
        if (this.url == null)
          urlHash = 0;
        else
          urlHash = this.url.hashCode();
        // Combines the same two fields equals compares, so equal keys hash alike.
        return (31 + urlHash) * 31 + this.urlParams.hashCode();
      }

      public final void set(String url, ImageManager.UrlParams urlParams)
      {
        this.url = url;
        this.urlParams = urlParams;
      }
    }
  }

  /**
   * Mutable so a parked request can be updated in place when the same image is requested again.
   */
  static final class ImageLoadParams
  {
    public SicsImageState desiredState;
    public int priority;

    ImageLoadParams(SicsImageState desiredState, int priority)
    {
      this.desiredState = desiredState;
      this.priority = priority;
    }
  }

  /**
   * Priority and state are fixed per request; only the retry count changes, and setImageRequest
   * replaces the whole object.
   */
  static final class ImageRequest
  {
    private final long mPriority;
    private int mRetryCount = 0;
    private final SicsImageState mState;

    public ImageRequest(long priority, SicsImageState state)
    {
      this.mPriority = priority;
      this.mState = state;
    }

    public final long getPriority()
    {
      return this.mPriority;
    }

    public final int getRetryCount()
    {
      return this.mRetryCount;
    }

    public final SicsImageState getState()
    {
      return this.mState;
    }

    public final void incrementRetryCount()
    {
      this.mRetryCount = (1 + this.mRetryCount);
    }
  }

  /**
   * Tracks up to 99 loaded identifiers. A null new value means the entry was evicted or removed
   * and the image is released; a replacing put passes a non-null value, so reloading an image
   * already in the cache does not release it.
   */
  final class LoadedImageLruCache extends LruCache<IFileIdentifier, Boolean>
  {
    public LoadedImageLruCache()
    {
      super(99);
    }

    protected final void entryRemoved(boolean evicted, IFileIdentifier id, Boolean oldValue, Boolean newValue)
    {
      if ((newValue == null) && (!ImageManager.this.mPinnedImages.isPinned(id)))
        ImageManager.this.releaseImage(id);
    }
  }

  /**
   * isPinned is true only when some stored PinnedData's equals accepts the id; releaseImage and
   * the LRU skip pinned ids.
   */
  final class PinnedImageList
  {
    private final ArrayDeque<PinnedData> mPinnedData = new ArrayDeque(6);

    private PinnedImageList()
    {
      new PinnedData();
    }

    public final boolean isPinned(IFileIdentifier id)
    {
      PinnedData pinnedData = null;
      Iterator iterator = this.mPinnedData.iterator();
      while (iterator.hasNext())
      {
        PinnedData data = (PinnedData)iterator.next();
        if (data.equals(id))
        {
          pinnedData = data;
          break;
        }
      }
      return pinnedData != null;
    }

    final class PinnedData
    {

      public PinnedData()
      {
      }

      public final boolean equals(Object obj)
      {
        if (obj == this)
          return true;
        if (obj == null)
          return false;
        return getClass() == obj.getClass();
      }

      public final String toString()
      {
        return 0 + " references to " + null;
      }
    }
  }

  /**
   * Chooses the processing instruction ImageIdCache inserts into a remote URL; NONE leaves the URL
   * as given.
   */
  public static enum UrlParams
  {
    NONE,
    FOR_CAROUSEL,
    FOR_BACKGROUND,
    FOR_BANNER
  }
}
