/*
 * Provides an Android-backed metrics factory, kept as a single process-wide instance built around
 * a Context. getInstance creates that instance on first use and immediately creates the metrics
 * service wrapper. The wrapper later supplies the session ID and the record-metrics flag through
 * remote calls. The flag and its read time are static and cached for an hour, and a failed remote
 * call leaves the cached values in place.
 */
package com.amazon.client.metrics;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.dp.utils.DeviceUpTimeSource;
import com.dp.utils.SystemTime;

public final class AndroidMetricsFactoryImpl extends AbstractMetricsFactoryImpl
{
  /**
   * Zero means no successful read yet, which makes shouldRecordMetrics fetch the setting first.
   */
  private static long mLastRecordSettingReadTime = 0L;
  /**
   * Defaults to true, so metrics are recorded until the service reports otherwise.
   */
  private static boolean mRecordMetricsSetting = true;
  private final Context mContext;
  private String mSessionID = "";
  private final UserAgentFactory mUserAgentFactory;
  
  private AndroidMetricsFactoryImpl(Context context)
  {
    this.mContext = context;
    this.mUserAgentFactory = new UserAgentFactory(context);
    SystemTime.setTimeSource(new DeviceUpTimeSource());
  }
  
  public static synchronized MetricsFactory getInstance(Context context)
  {
    if (context == null) {
      throw new IllegalArgumentException("Context is null");
    }
    if (sMetricsFactory == null)
    {
      // The constructor is private, so this is the only place an instance is made, and the
      // getService call creates the service wrapper up front.
      sMetricsFactory = new AndroidMetricsFactoryImpl(context);
      MetricsFactory factory = sMetricsFactory;
      ((AbstractMetricsFactoryImpl)factory).getService();
    }
    return sMetricsFactory;
  }
  
  @Override
  protected final IMetricsService getService()
  {
    if (sMetricsService == null) {
      sMetricsService = new MetricsServiceWrapper(this.mContext.getApplicationContext());
    }
    return sMetricsService;
  }
  
  @Override
  protected final String getPackageName()
  {
    if (this.mContext.getApplicationContext() != null) {
      return this.mContext.getApplicationContext().getPackageName();
    }
    return null;
  }
  
  @Override
  protected final String getUserAgent()
  {
    return this.mUserAgentFactory.getUserAgent();
  }
  
  @Override
  protected final boolean shouldRecordMetrics()
  {
    // If this read fails, the time stays 0, so the elapsed time below exceeds an hour and a second
    // read is attempted in the same call.
    if (mLastRecordSettingReadTime == 0L)
    {
      Log.d("AndroidMetricsFactoryImpl", "shouldRecordMetrics : First time check recordMetricsSetting");
      getRemoteRecordMetricsSetting();
    }
    // Re-read the setting from the service at most once an hour
    long elapsed = System.currentTimeMillis() - mLastRecordSettingReadTime;
    if (elapsed > 3600000L)
    {
      Log.d("AndroidMetricsFactoryImpl", "shouldRecordMetrics : Check recordMetricsSetting");
      getRemoteRecordMetricsSetting();
    }
    return mRecordMetricsSetting;
  }
  
  @Override
  public final String getSessionID()
  {
    // An empty ID counts as not fetched, so later calls keep asking the service until it returns a
    // non-empty value.
    if ((this.mSessionID == null) || (this.mSessionID.isEmpty()) || (this.mSessionID.equals("")))
    {
      try
      {
        this.mSessionID = getService().getClickStreamSessionID();
        // A null from the service is stored as empty so the check above retries on the next call.
        if (this.mSessionID == null) {
          this.mSessionID = "";
        }
        Log.d("AndroidMetricsFactoryImpl", "Fetched ClickStreamSessionID: " + this.mSessionID);
      }
      catch (RemoteException e)
      {
        this.mSessionID = "";
        Log.e("AndroidMetricsFactoryImpl", "Exception while fetching the ClickStream parameter SessionID", e);
      }
    }
    return this.mSessionID;
  }
  
  private void getRemoteRecordMetricsSetting()
  {
    try
    {
      mRecordMetricsSetting = getService().getRecordMetricsSetting();
      // The timestamp moves only on success; on RemoteException both the flag and the time keep
      // their previous values.
      mLastRecordSettingReadTime = System.currentTimeMillis();
      Log.d("AndroidMetricsFactoryImpl", "shouldRecordMetrics : lastRecordSettingReadTime after IPC call getRecordMetricsSetting : " + mLastRecordSettingReadTime);
    }
    catch (RemoteException e)
    {
      String message = "shouldRecordMetrics : Exception happen when get RecordMetrics Setting, Use last RecordMetrics Setting:" + mRecordMetricsSetting;
      Log.e("AndroidMetricsFactoryImpl", message, e);
    }
  }
}
