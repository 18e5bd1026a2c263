package com.amazon.videoads.android.remote;

/**
 * Client-type flags for ads service requests
 */
public class ClientType {
    /**
     * Client-type flag value sent to the ads service as this exact string.
     */
    public static String LIVING_ROOM = "livingRoom";
}
