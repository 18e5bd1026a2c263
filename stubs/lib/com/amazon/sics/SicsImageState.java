// Stands in for the image cache library com.amazon.sics (not served by any registry): the states
// an image moves through.
package com.amazon.sics;

/**
 * NotLoaded: neither on disk nor in memory. Downloaded: its file is on disk. Available: decoded in
 * memory, with a drawable to show.
 */
public enum SicsImageState {
    NotLoaded,
    Downloaded,
    Available
}
