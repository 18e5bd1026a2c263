package com.amazon.videoads.android.service;

import lombok.Data;

/**
 * An object encapsulating an instance of a requested type along with a version string.
 *
 * @param <T> the response type
 */
@Data
public class Envelope<T> {
    private T data;
    private String version;
}
