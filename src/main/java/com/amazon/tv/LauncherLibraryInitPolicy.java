package com.amazon.tv;

/**
 * These flags are package-private so LauncherLibrary.init can read them directly.
 */
public final class LauncherLibraryInitPolicy {
	/** Whether we should init the system animation values */
	boolean mInitAnimValues;

	/** Whether we should init the text delimiter */
	boolean mInitTextDelimiter;

	/** Whether we should load the window background image */
	boolean mLoadWindowBackground;

	/** Whether we enable memory trimming callbacks */
	boolean mEnableTrim;

	/**
	 * Every flag stays false here, so an init using this policy would skip all optional steps.
	 */
	public LauncherLibraryInitPolicy() {
	}

	LauncherLibraryInitPolicy(boolean initAnimValues, boolean initTextDelimiter, boolean loadWindowBackground, boolean enableTrim) {
		mInitAnimValues = initAnimValues;
		mInitTextDelimiter = initTextDelimiter;
		mLoadWindowBackground = loadWindowBackground;
		mEnableTrim = enableTrim;
	}
}
