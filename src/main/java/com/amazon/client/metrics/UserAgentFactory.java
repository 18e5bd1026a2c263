/*
 * Builds the user agent from the platform release and product, the app's label and the installed
 * package's version name, all read afresh on each call. Only the application context is held
 * between calls.
 */
package com.amazon.client.metrics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.Locale;

/**
 * Builds the user agent string that identifies the app to the metrics service.
 */
public final class UserAgentFactory {
  /**
   * The application context, taken once in the constructor and used for every lookup.
   */
  private Context mAppContext;

	public UserAgentFactory(Context context)
	{
	    if (context == null) {
	      throw new IllegalArgumentException("null Context");
	    }

	    // Only the application context is kept, so this object never holds on to the component
	    // that was passed in.
	    this.mAppContext = context.getApplicationContext();
	  }

	  public final String getUserAgent()
	  {
	    String osName = "Android";

	    // The base string is "Android/<release>/<product>". It is returned unchanged when no
	    // package name is available.
	    String buildInformation = String.format(Locale.US, "%s/%s/%s", new Object[] { osName, Build.VERSION.RELEASE, Build.PRODUCT });

	    String packageName = null;
	    if (this.mAppContext != null)
	    {
	      packageName = this.mAppContext.getApplicationContext().getPackageName();
	    }
	    if (packageName != null)
	    {
	      PackageManager packageManager = this.mAppContext.getPackageManager();
	      CharSequence applicationLabel = packageManager.getApplicationLabel(this.mAppContext.getApplicationInfo());
	      String appName = String.valueOf(applicationLabel);

	      if (appName == null) {
	        appName = packageName;
	      }
	      String versionName = null;
	      try
	      {
	        // Looks up this same package; on failure the version stays null and only an error is
	        // logged, so the call still returns a string.
	        PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);

	        versionName = packageInfo.versionName;
	      }
	      catch (PackageManager.NameNotFoundException e)
	      {
	        Log.e("UserAgentFactory", "getUserAgent - could not find package name: " + packageName);
	      }

	      // A missing package or a null versionName falls back to "<label> (<base>)". Otherwise
	      // the result reads like "<label>/<versionName> (<base>)".
	      if (versionName == null)
	      {
	        // With the label "Player" and no version name, the result is "Player
	        // (Android/<release>/<product>)".
	        buildInformation = String.format("%s (%s)", new Object[] { appName, buildInformation });
	      }
	      else
	      {
	        buildInformation = String.format(Locale.US, "%s/%s (%s)", new Object[] { appName, versionName, buildInformation });
	      }

	    }

	    // At least the base string is always returned.
	    return buildInformation;
	}
}
