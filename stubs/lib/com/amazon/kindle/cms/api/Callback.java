// Stands in for the client library of the launcher's content service (CMS), com.amazon.kindle.cms.api
// (not served by any registry): what the service asks of a registered producer.
package com.amazon.kindle.cms.api;

import android.net.Uri;

/**
 * A producer's answer to the content service, registered with {@link CMSApi#registerCallback(Uri, Callback)}.
 */
public interface Callback {

    /**
     * The producer's answer to a request the service runs on its content.
     */
    final class Result {
    }

    /**
     * Runs a request of the service on the producer's content.
     */
    Result execute(CMSServer server, Uri connectionUri, Uri contentUri, String projection, String where);

    /**
     * Asks the producer to bring its items in the service up to date.
     */
    void sync(CMSServer server, Uri connectionUri);
}
