/*
 * Holds the client configuration as three string maps for logging, playback and service settings;
 * a section that is absent or null stays null.
 */
package com.amazon.videoads.android.service.clientconfig;

import java.util.Map;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;

@Data
public class ClientConfigBundle {
    @Getter
    @Setter
    private Map<String, String> logging;
    @Getter
    @Setter
    private Map<String, String> playback;
    @Getter
    @Setter
    private Map<String, String> service;
}
