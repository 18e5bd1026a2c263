/*
 * Builds a LauncherLibraryInitPolicy with all four init steps enabled; nothing here changes the
 * flags, so build always returns an all-true policy.
 */
package com.amazon.tv;

public final class LauncherLibraryInitPolicyBuilder {
	private boolean mInitAnimValues = true;
	private boolean mInitTextDelimiter = true;
	private boolean mLoadWindowBackground = true;
	private boolean mEnableTrim = true;

	public final LauncherLibraryInitPolicy build() {
		return new LauncherLibraryInitPolicy(
				mInitAnimValues,
				mInitTextDelimiter,
				mLoadWindowBackground,
				mEnableTrim);
	}
}
