/*
 * Value object for a click stream hit. Its four fields are fixed at construction and
 * BasicClickStreamMetricEvent requires them non-empty; an optional page type ID can be set later
 * and is sent only when non-empty.
 */
package com.amazon.client.metrics.clickstream;

/**
 * Describes a click stream hit: the page it happened on and who records it.
 */
public final class UsageInfo
{
	private final String mPageType;
	private final String mHitType;
	private final String mTeamName;
	private final String mSiteVariant;
	/**
	 * The only mutable field; null until set.
	 */
	private String mPageTypeID;

	public UsageInfo(String pageType, String hitType, String teamName, String siteVariant)
	{
		mPageType = pageType;
		mHitType = hitType;
		mTeamName = teamName;
		mSiteVariant = siteVariant;
	}

	public final String getPageType()
	{
		return mPageType;
	}

	public final String getHitType()
	{
		return mHitType;
	}

	public final String getTeamName()
	{
		return mTeamName;
	}

	public final String getSiteVariant()
	{
		return mSiteVariant;
	}

	public final String getPageTypeID()
	{
		return mPageTypeID;
	}

	/** The ID of the item the page shows. */
	public final void setPageTypeID(String pageTypeID)
	{
		mPageTypeID = pageTypeID;
	}
}
