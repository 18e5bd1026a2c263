// Stands in for the image cache library com.amazon.sics (not served by any registry): how much the
// cache logs.
package com.amazon.sics;

/**
 * Error: the cache logs its failures (downloads, decodes, file errors) and nothing else.
 */
public enum SicsLogLevel {
    Error
}
