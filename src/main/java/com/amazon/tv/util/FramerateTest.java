/*
 * Measures frame timing for a view. start begins a run, update is called once per frame to record
 * the time since the previous call, and report logs a summary and ends the run. update and report
 * do nothing unless a run is active, and start is ignored while one is. Besides the full frame
 * list, a run keeps the ten longest frame times and counts frames over 23 ms; a static counter
 * numbers each run in trace and file names.
 */
package com.amazon.tv.util;

import android.os.Debug;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.PriorityQueue;

public final class FramerateTest {
    /**
     * Method tracing modes.
     */
    public static final class MethodTrace {
        public static final int NONE = 1;
        public static final int PERFORMANCE = 2;
        public static final int ACCURACY = 3;

        private static final int[] VALUES = {NONE, PERFORMANCE, ACCURACY};

        /**
         * Returns a copy so callers cannot change the shared array.
         */
        public static int[] values() {
            return VALUES.clone();
        }

        protected MethodTrace() {
        }
    }

    final class FrameData {
        public final long frameTimeMilliseconds;
        public final double totalTimeSeconds;
        public final String logcatGC;
        public FrameData(long frameTimeMilliseconds, double totalTimeSeconds, String logcatGC) {
            this.frameTimeMilliseconds = frameTimeMilliseconds;
            this.totalTimeSeconds = totalTimeSeconds;
            this.logcatGC = logcatGC;
        }
    }

    private static final String TAG = "FramerateTest";

    /**
     * Static, so numbering continues across all instances and increases at each start; for
     * example, the third run writes FramerateTest_3.csv.
     */
    private static int sReportCounter = 0;
    private int mNumberOfSlowFrames = 0;
    private List<FrameData> mFrames;
    private PriorityQueue<Integer> mLongestFrames;

    private boolean mIsStarted = false;
    private int mMethodTrace = MethodTrace.NONE;
    private boolean mUseVsyncTime = false;

    private View mView;
    private double mStartTime = 0;
    private double mCurrentTime = 0;

    private final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Log.i(TAG, "Measure and Layout occurred at frame " +
                            (mFrames.size()-1) + " " + (mCurrentTime) + " ms");
                }
            };

    public FramerateTest() {
    }

    /**
     * Returns seconds either way: the vsync source is divided by 1e9 as nanoseconds, and the wall
     * clock by 1000 as milliseconds.
     */
    private double currentTime() {
        return mUseVsyncTime
                ? (FrameTime.getNanos() / 1000000000.0)
                : (double) System.currentTimeMillis() / 1000.0;
    }

    public final boolean isActive() {
        return mIsStarted;
    }

    public final void start(View view, int methodTrace) {
        if (!mIsStarted) {
            sReportCounter++;
            mIsStarted = true;
            mMethodTrace = methodTrace;
            mView = view;

            mNumberOfSlowFrames = 0;
            // Vsync time is the default; only ACCURACY switches back to the wall clock below.
            mUseVsyncTime = true;

            int longestFrameCount = 10;
            // Natural ordering makes this a min-heap, so peek gives the shortest of the kept
            // frames.
            mLongestFrames = new PriorityQueue<Integer>(longestFrameCount);
            mFrames = new ArrayList<FrameData>();

            switch (mMethodTrace) {
                case MethodTrace.NONE:
                    break;
                case MethodTrace.ACCURACY:
                    mUseVsyncTime = false;
                    // ACCURACY traces each frame separately: this first file ends in _0000, and
                    // update stops it and starts the next.
                    Debug.startMethodTracing("FramerateTest_" +
                            sReportCounter + "_0000");
                    break;
                case MethodTrace.PERFORMANCE:
                    // PERFORMANCE uses one trace for the whole run, with a 100*1024*1024 =
                    // 104,857,600 byte buffer.
                    Debug.startMethodTracing("FramerateTest" + sReportCounter,
                            100*1024*1024);
                    break;
                default:
                    break;
            }

            mStartTime = currentTime();
            mCurrentTime = mStartTime;
        }
    }

    public final void update() {
        if (mIsStarted) {
            {
                // With vsync time, a start time of 0 makes the first update only set the baseline
                // and record no frame.
                if (mUseVsyncTime && mStartTime == 0) {
                    mStartTime = currentTime();
                    mCurrentTime = mStartTime;
                    return;
                }

                // Stopping before timing keeps the previous frame's trace in its own file.
                if (mMethodTrace == MethodTrace.ACCURACY) {
                    Debug.stopMethodTracing();
                }


                String logsGC = "";
                // The difference is truncated to whole milliseconds; for example, 10.050 s minus
                // 10.016 s gives 34.
                int frameTimeMilliseconds = (int)
                        ((currentTime() - mCurrentTime) * 1000);
                mFrames.add(new FrameData(frameTimeMilliseconds,
                        currentTime()-mStartTime, logsGC));

                // Keeps the ten largest times. Once the heap is full, a new time replaces the head
                // only if it is larger: with a minimum of 18, a 25 ms frame evicts 18, while a 15
                // ms frame is ignored.
                if (mLongestFrames.size() < 10) {
                    mLongestFrames.add(frameTimeMilliseconds);
                } else {
                    if (frameTimeMilliseconds > mLongestFrames.peek()) {
                        mLongestFrames.poll();
                        mLongestFrames.add(frameTimeMilliseconds);
                    }
                }

                // Only more than 23 ms counts as slow: 24 is counted, 23 is not.
                if (frameTimeMilliseconds > 23) {
                    Log.i(TAG, "DROPPED FRAME (" + (mFrames.size()-1) + ") " +
                        frameTimeMilliseconds + " ms");
                    mNumberOfSlowFrames += 1;
                }


                if (mMethodTrace == MethodTrace.ACCURACY) {
                    // Names the next trace by frame count; for example, run 3 after 5 frames gives
                    // FramerateTest_3_0005.
                    Debug.startMethodTracing("FramerateTest_" +
                            String.format("%d_%04d", sReportCounter,
                                    mFrames.size()));
                }

                // Set after the trace restarts, so tracing startup is not counted in the next
                // frame's time.
                mCurrentTime = currentTime();
            }
        }
    }

    public final void report() {
        if (mIsStarted) {
            {
                // Ends either the single PERFORMANCE trace or the last per-frame ACCURACY trace.
                if (mMethodTrace != MethodTrace.NONE) {
                    Debug.stopMethodTracing();
                }

                int longestFrameDisplayed = 10;
                int dropframeTime = 23;

                String gcLog = "";
                float average = 0.0f;

                final List<Integer> longestFrames =
                        new ArrayList<Integer>(mLongestFrames);

                // Sorting and then reversing yields descending order, such as 40 31 25.
                Collections.sort(longestFrames);
                Collections.reverse(longestFrames);

                for (int i = 0; i < longestFrames.size(); i++) {
                    gcLog = gcLog + longestFrames.get(i);
                    if (i != longestFrames.size() - 1) {
                        gcLog = gcLog + " ";
                    }
                    average += longestFrames.get(i);
                }

                // When no frames were recorded this is 0/0 in float, giving NaN.
                average /= (float) longestFrames.size();

                // Seconds from the run baseline to the last recorded frame. avg_fps divides the
                // frame count by it; for example, 120 frames over 2.0 s gives 60.0.
                double elapsedTime = mCurrentTime - mStartTime;
                Log.e(TAG, String.format("Report %d gc time=%f num_frames=%d " +
                        "num_slow_frames=%d avg_fps=%f",
                        sReportCounter,
                        elapsedTime,
                        mFrames.size(),
                        mNumberOfSlowFrames,
                        (double) mFrames.size() / elapsedTime));
                String longFrameLog = String.format(Locale.US,
                        "%d longest frames (ms): %s, Avg: %.1f",
                        longestFrameDisplayed, gcLog, average);
                String dropFrameLog = String.format(Locale.US,
                        "Num slow frames (> %d ms): %d", dropframeTime,
                        mNumberOfSlowFrames);
                String summaryLog = String.format("gc %s, %s", longFrameLog,
                        dropFrameLog);
                Log.e(TAG, summaryLog);

                if (mMethodTrace == MethodTrace.ACCURACY) {
                    File report = new File(Environment
                        .getExternalStorageDirectory(),
                        "FramerateTest_" + sReportCounter + ".csv");
                    try {
                        if (!report.exists()) {
                            report.createNewFile();
                        }
                        // Opened without append, so an existing file is overwritten. Each line
                        // holds the index, milliseconds, total seconds to two decimals, and the
                        // text column.
                        FileWriter buffer = new FileWriter(report, false);
                        int index = 0;
                        for (FrameData frame : mFrames) {
                            buffer.append(
                                    String.format(Locale.US,
                                            "%d, %d, %.2f, %s\n",
                                            index++, frame.frameTimeMilliseconds,
                                            frame.totalTimeSeconds,
                                            frame.logcatGC));
                        }
                        buffer.close();
                    } catch (IOException e) {
                        Log.e(TAG, "Couldn't write FramerateTest_" +
                                sReportCounter + ".csv: " + e.getMessage());
                    }
                }

                // Resets the run so a later start can begin; start recreates mLongestFrames rather
                // than it being cleared here.
                mView.getViewTreeObserver()
                    .removeOnGlobalLayoutListener(mLayoutListener);
                mView = null;
                mFrames.clear();
                mMethodTrace = MethodTrace.NONE;
                mIsStarted = false;
            }
        }
    }
}
