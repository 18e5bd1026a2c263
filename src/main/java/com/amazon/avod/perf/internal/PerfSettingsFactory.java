package com.amazon.avod.perf.internal;

import com.amazon.cloud9.android.knobs.Knobs;

import java.io.File;

/**
 * Provides the {@link PerfSettings} that is used by {@link com.amazon.avod.perf.Profiler}. QA override settings are
 * used when the QA hooks file exists, knob based settings otherwise.
 */
public final class PerfSettingsFactory {
    /**
     * Path of the QA hooks file on the sdcard volume.
     */
    private static final String QA_DISK_PATH = "/sdcard" + File.separator + "QA_HOOKS.properties";

    /**
     * Settings read from knobs.
     */
    private static final class DefaultSettings implements PerfSettings {
        @Override
        public int getTraceLevel() {
            return Knobs.getInt("aiv_profiler_trace_level");
        }
        @Override
        public boolean enableLogging() {
            return Knobs.get("aiv_profiler_file_logging", false);
        }
    }

    /**
     * Fixed settings used when the QA hooks file is present.
     */
    private static final class QAOverrideSettings implements PerfSettings {
        QAOverrideSettings() {

        }

        /**
         * Fixed at 3, so under the QA override VERBOSE traces are never recorded.
         */
        @Override
        public int getTraceLevel() {
            // Profiler.TraceLevel.DEBUG
            return 3;
        }
        @Override
        public boolean enableLogging() {
            return true;
        }
    }

    /**
     * Singleton Pattern, this class is meant to be used as a static singleton, lazily created by its holder class.
     */
    public static PerfSettingsFactory getInstance() {
        // The holder class is initialized on the first call, which is when the file check runs.
        // Class initialization yields a single instance even with concurrent first calls.
        return SingletonHolder.INSTANCE;
    }
    private static final class SingletonHolder {
        private static final PerfSettingsFactory INSTANCE = new PerfSettingsFactory();
    }

    private final PerfSettings mPerfSettings;
    /**
     * Private constructor for the PerfSettingsFactory, picks the settings depending on the QA hooks file
     */
    private PerfSettingsFactory() {
        // Checked once, when the singleton is created. Creating or deleting the file later has no
        // effect in this process.
        File qaOverrideFile = new File(QA_DISK_PATH);
        // Only the file's existence matters; its contents are never read.
        mPerfSettings = qaOverrideFile.exists() ? new QAOverrideSettings() : new DefaultSettings();
    }

    /**
     * Gets the current PerfSettings.
     */
    public PerfSettings getPerfSettings() {
        return mPerfSettings;
    }
}
