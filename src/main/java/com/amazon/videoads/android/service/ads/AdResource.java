package com.amazon.videoads.android.service.ads;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;

/**
 * Contains what is needed to make an ad request: the request url, adsRequestUrl, and the content id,
 * contentId.
 *
 */
@Data
public class AdResource {
    /**
     * Either field stays null when the response omits it or sends it as JSON null.
     */
    @Getter
    @Setter
    private String adsRequestUrl;
    @Getter
    @Setter
    private String contentId;
}
