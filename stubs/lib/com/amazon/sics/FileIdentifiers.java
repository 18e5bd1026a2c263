// Stands in for the image cache library com.amazon.sics (not served by any registry): makes the
// identifiers of cached images.
package com.amazon.sics;

import java.io.File;

/**
 * Factory of {@link IFileIdentifier}s. The version is part of an identifier's value, so a new
 * version of the same source is another image.
 */
public final class FileIdentifiers {
    private FileIdentifiers() {
    }

    /**
     * @return the identifier of an existing local file, versioned by its modification time, or
     *         null when the path names no readable file
     */
    public static IFileIdentifier valueOf(String path) {
        if (path == null) {
            return null;
        }
        final File file = new File(path);
        if (!file.isFile() || !file.canRead()) {
            return null;
        }
        return new FileId(path, path, file.lastModified());
    }

    /**
     * @return the identifier of a local file, which need not exist yet
     */
    public static IFileIdentifier valueOf(String path, long version) {
        return path == null ? null : new FileId(path, path, version);
    }

    /**
     * @return the identifier of a remote image downloaded to dlFilename
     */
    public static IFileIdentifier valueOf(String url, String dlFilename, long version) {
        return url == null || dlFilename == null ? null : new FileId(url, dlFilename, version);
    }

    static boolean isRemote(IFileIdentifier id) {
        final String source = id.getFilename();
        return source.startsWith("http://") || source.startsWith("https://");
    }

    private static final class FileId implements IFileIdentifier {
        private final String mFilename;
        private final String mDlFilename;
        private final long mVersion;

        FileId(String filename, String dlFilename, long version) {
            mFilename = filename;
            mDlFilename = dlFilename;
            mVersion = version;
        }

        @Override
        public String getFilename() {
            return mFilename;
        }

        @Override
        public String getDlFilename() {
            return mDlFilename;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof FileId)) {
                return false;
            }
            final FileId other = (FileId) o;
            return mVersion == other.mVersion && mFilename.equals(other.mFilename)
                    && mDlFilename.equals(other.mDlFilename);
        }

        @Override
        public int hashCode() {
            return (mFilename.hashCode() * 31 + mDlFilename.hashCode()) * 31 + (int) (mVersion ^ (mVersion >>> 32));
        }

        @Override
        public String toString() {
            return mFilename + " -> " + mDlFilename + " v" + mVersion;
        }
    }
}
