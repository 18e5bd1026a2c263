package com.amazon.avod.util;

import android.util.Log;

/**
 * Light-weight logging class for internal development use.
 * Messages go to the device's log console.
 */
public final class DLog {
	/**
	 * Logger sink to receive log messages.
	 */
	public interface OutputChannel {
		/**
		 * Implementations receive an android.util.Log priority constant such as Log.INFO, Log.WARN
		 * or Log.ERROR.
		 */
		void print(int priority, String tag, String text);
	}
	
	private static final OutputChannel ANDROID_LOG = new OutputChannel() {
		
		public void print(final int priority, final String tag, final String text) {
			Log.println(priority, tag, text);
		}
		
		@Override
		public String toString() {
			return "Android logger";
		}
	};

	private static final OutputChannel STDOUT_LOG = new OutputChannel() {
		public void print(final int priority, final String tag, final String text) {
			System.out.println(tag + ": " + text);
		}
		
		@Override
		public String toString() {
			return "standard output console";
		}
	};

	private static OutputChannel sOutputChannel = ANDROID_LOG;
	
	/**
	 * Turns all tracing on or off at once.
	 */
	private static boolean sTracingEnabled = true;

	/**
	 * Present a log message to the logging system.
	 * 
     * @param format {@link String} The format of the output message.
     * @param arg {@link Object} The object to inject into the format.
	 */
	public static void logf(final String format, final Object arg) {
		 if (sTracingEnabled) {
			 sOutputChannel.print(Log.INFO,
					 makeTag(), 
					 makeText(callerName(), ": ", 
							 String.format(format, arg)));
		 }
	}
	
	/**
	 * Present a warning message to the logging system to
	 * indicate something out-of-the-ordinary that we should
	 * be aware of (but which, perhaps, requires no action on
	 * our part).
	 * 
     * @param format {@link String} The format of the output message.
     * @param args {@link Object[]} The objects to inject into the format.
	 */
	public static void warnf(final String format, final Object ... args) {
		if (sTracingEnabled) {
			 sOutputChannel.print(Log.WARN,
					 makeTag(),
					 makeText("Warning: ", callerName(), ": ", 
							 String.format(format, args)));
		 }		
	}

	/**
	 * Present a log message to the logging system indicating that we've seen an exception.
	 * 
	 * @param ex {@link Throwable} The exception to the be outputted.
	 * @param args {@link Object[]} A vararg object list to be concatenated into the output text.
	 */
	public static void exception(final Throwable ex, final Object ... args) {
		if (sTracingEnabled) {
			final String tag = makeTag();
			 sOutputChannel.print(Log.ERROR,
					 tag,
					 makeText("EXCEPTION ", ex.getClass().getSimpleName(), " in ", callerName(), 
							 ": ", args, 
							 ": ", ex.getMessage()));
		}
	}
	
	/**
	 * @return the name of the calling code that originated this log request.
	 */
	private static String callerName() {
		// Index 0 of this trace is callerName itself and index 1 is the DLog method that called
		// it. That is why callerName must be called directly from logf, warnf or exception.
		final StackTraceElement[] stack = new Throwable().getStackTrace();
		// If asked to grab a stack trace when we're in a static initializer,
		// we'll get a one-long stack array.  Cope.
		final int startPos = Math.min(1, stack.length - 2); // Stack pos 0 is us; 1 or more is caller(s).
		// With a normal stack this reads index 2, the code that called DLog. With a two-element
		// stack startPos drops to 0 and index 1 is read instead.
		final StackTraceElement caller = stack[startPos + 1];
		final String[] fullTypeName = caller.getClassName().split("\\.");
		return fullTypeName[fullTypeName.length - 1] + "." + caller.getMethodName();
	}

	/**
	 * @return the Tag to show with all output messages.
	 */
	private static String makeTag() {
		final Throwable t = new Throwable();
		final StackTraceElement[] trace = t.getStackTrace();
		// Index 0 is makeTag and index 1 is the public DLog method, so index 2 is the caller. Like
		// callerName, this must be called directly from logf, warnf or exception.
		final String pathTail = trace[2].getClassName();
		// This takes the fourth dot-separated segment, so "com.amazon.avod.util.Foo" gives the tag
		// "AmazonVideo.util". The caller's class name needs at least four segments or the index is
		// out of bounds.
		final String packageName = pathTail.split("\\.", 0)[3];
		return "AmazonVideo." + packageName;
	}

	/**
	 * Make a string, converting from objects of as-yet-undetermined type.
	 * Any array objects nested in the makeX() call will be recursed too.
	 * This is particularly useful for converting byte arrays to hex strings.
	 * 
	 * @param objects {@link Object[]} A vararg object list that will be converted to String. 
	 * @return the concatenated string.
	 */
	private static String makeText(final Object ... objects) {
		final StringBuilder builder = new StringBuilder(512);
		addFlattenedArray(builder, objects);
		return builder.toString();
	}
	
	private static void addFlattenedArray(final StringBuilder builder, final Object[] objects) {
		for (final Object obj : objects) {
			// A null argument prints as "(null)" instead of throwing, so args and messages may be
			// null.
			if (obj == null) {
				builder.append("(null)");
			} else if (obj instanceof byte[]) {
				// Special handling for byte arrays.  Immediately prefer this to printing 
				// integers as decimal.
				final byte[] bytes = (byte[]) obj;
				for (int i = 0; i < bytes.length; ++i) {
					// Java bytes are signed, so the mask maps -1 to 255, which prints as "ff".
					final int oneChar = bytes[i] & 0xff;
					// Values below 16 get a leading zero, so 10 prints as "0a" and every byte is
					// exactly two hex digits.
					if (oneChar < 16) {
						builder.append('0');
					}
					builder.append(Integer.toHexString(oneChar));
				}
			} else if (obj instanceof Object[]) {
				// Nested arrays, such as the args vararg passed from exception, are flattened into
				// the same text.
				addFlattenedArray(builder, (Object[]) obj);
			} else {
				builder.append(obj.toString());
			}
		}
	}	
}
