/*
 * Turns content IDs or ASINs into requests to the ad resources, item details and candidate list
 * services. Each fetch method asks the nested UrlFactory for a URL, then hands that URL to the
 * download manager along with the matching parser's HTTP response parser and a RequestType. It
 * returns the resulting ListenableFuture without waiting on it. UrlFactory reads client IDs, the
 * site section and the candidate limit from configuration on every call, takes device IDs from
 * DeviceInfoHolder, and fills a builder obtained from the matching provider. Both classes hold
 * only final references that their constructors set.
 */
package com.amazon.videoads.android.service;

import com.amazon.videoads.android.remote.ClientType;
import com.amazon.videoads.android.remote.IDownloadManager;
import com.amazon.videoads.android.remote.IHttpResponse;
import com.amazon.videoads.android.remote.RequestType;
import com.amazon.videoads.android.service.ads.AdResource;
import com.amazon.videoads.android.service.ads.AdResourcesUrlBuilder;
import com.amazon.videoads.android.service.itemdetails.Item;
import com.amazon.videoads.android.service.itemdetails.ItemDetailsUrlBuilder;
import com.amazon.videoads.android.service.list.CandidateList;
import com.amazon.videoads.android.service.list.ListUrlBuilder;
import com.amazon.videoads.android.util.DeviceInfoHolder;
import com.amazon.videoads.android.util.JsonStreamParser;
import com.amazon.videoads.config.ConfigUtils;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class VideoAdsPlatformFacade {
    private static final Logger log = LoggerFactory.getLogger(VideoAdsPlatformFacade.class);

    private final IDownloadManager<IHttpResponse> downloadManager;
    private final UrlFactory urlFactory;

    private final JsonStreamParser<List<AdResource>> adResourcesParser;
    private final JsonStreamParser<List<Item>> itemDetailsParser;
    private final JsonStreamParser<CandidateList> candidateListParser;

    @Inject
    public VideoAdsPlatformFacade(final IDownloadManager<IHttpResponse> downloadManager, final UrlFactory urlFactory,
            final JsonStreamParser<List<AdResource>> adResourcesParser,
            final JsonStreamParser<List<Item>> itemDetailsParser,
            final JsonStreamParser<CandidateList> candidateListParser) {
        this.downloadManager = downloadManager;
        this.urlFactory = urlFactory;

        this.adResourcesParser = adResourcesParser;
        this.itemDetailsParser = itemDetailsParser;
        this.candidateListParser = candidateListParser;
    }

    /**
     * Package-private, so only code in this package can start these fetches. The whole collection
     * goes into one URL, which means one request covers every listed ID.
     */
    ListenableFuture<List<AdResource>> fetchAdResources(final Collection<String> contentIds) {
        String url = urlFactory.getAdResourcesUrl(contentIds);
        return downloadManager.get(url, adResourcesParser.getHttpResponseParser(), RequestType.AD_RESOURCES);
    }

    ListenableFuture<List<Item>> fetchItemDetails(final Collection<String> asins) {
        String url = urlFactory.getItemDetailsUrl(asins);
        return downloadManager.get(url, itemDetailsParser.getHttpResponseParser(), RequestType.ITEM_DETAILS);
    }

    ListenableFuture<CandidateList> fetchCandidateList(String contentId, String strategyId) {
        String url = urlFactory.getCandidateListUrl(contentId, strategyId);
        // Only the candidate list URL is logged before the request is issued.
        log.debug("ListService Url is ready for use, {}", url);
        return downloadManager.get(url, candidateListParser.getHttpResponseParser(), RequestType.LIST);
    }

    @Singleton
    public static class UrlFactory {
        /**
         * Shared by all instances: every item details URL asks for these three sections.
         */
        private static final List<String> ITEM_DETAIL_SECTIONS = ImmutableList.of(
                ItemDetailsUrlBuilder.SectionName.EXTERNAL_METRICS_REPORTERS,
                ItemDetailsUrlBuilder.SectionName.MEDIA_INFO_SET, ItemDetailsUrlBuilder.SectionName.PRODUCT_DATA);

        // Section name supported by candidate list API
        static class CandidateListSectionName {
            public static final String SECTION_METADATA = "metadata";
        }

        /**
         * Holds a single element, so each candidate list URL requests only the metadata section.
         */
        private final List<String> CANDIDATE_LIST_SECTIONS = ImmutableList.of(CandidateListSectionName.SECTION_METADATA);

        private final ConfigUtils.Instance configInstance;
        private final DeviceInfoHolder deviceInfoHolder;

        private final Provider<AdResourcesUrlBuilder> adResourcesUrlBuilderProvider;
        private final Provider<ItemDetailsUrlBuilder> itemDetailsUrlBuilderProvider;
        private final Provider<ListUrlBuilder> listUrlBuilderProvider;

        @Inject
        public UrlFactory(final ConfigUtils.Instance configInstance, final DeviceInfoHolder deviceInfoHolder,
                final Provider<AdResourcesUrlBuilder> adResourcesUrlBuilderProvider,
                final Provider<ItemDetailsUrlBuilder> itemDetailsUrlBuilderProvider,
                final Provider<ListUrlBuilder> listUrlBuilderProvider) {
            this.configInstance = configInstance;
            this.deviceInfoHolder = deviceInfoHolder;

            this.adResourcesUrlBuilderProvider = adResourcesUrlBuilderProvider;
            this.itemDetailsUrlBuilderProvider = itemDetailsUrlBuilderProvider;
            this.listUrlBuilderProvider = listUrlBuilderProvider;
        }

        public String getAdResourcesUrl(final Collection<String> contentIdList) {
            // The client ID comes from the adResources.clientId key, which is separate from the
            // clientId key used for candidate lists. It is read on every call rather than cached,
            // so each URL uses whatever value the configuration returns at that moment.
            String clientId = configInstance.getString("adResources.clientId");
            // A builder is taken from the provider on each call, so the factory itself keeps no
            // builder between URLs.
            return adResourcesUrlBuilderProvider.get().addAllContentIds(contentIdList).setClientId(clientId)
                    .setDeviceId(deviceInfoHolder.getDeviceId()).setDeviceTypeId(deviceInfoHolder.getDeviceTypeId())
                    .setSiteSection(configInstance.getString("adResources.siteSection")).build();
        }

        public String getCandidateListUrl(String contentId, String strategyId) {
            String clientId = configInstance.getString("clientId");
            // This configured integer becomes the builder's max count, which caps how many
            // candidates the list request asks for.
            int maxNumCandidates = configInstance.getInteger("list.maxNumCandidates");
            // contentId fills both the content ID and the page type ID. For example, contentId "A"
            // with strategyId "S" produces a URL whose content and page type fields are both "A"
            // and whose strategy field is "S".
            return listUrlBuilderProvider.get().addAllSections(CANDIDATE_LIST_SECTIONS).setClientId(clientId)
                    .setContentId(contentId).setDeviceId(deviceInfoHolder.getDeviceId())
                    .setDeviceTypeId(deviceInfoHolder.getDeviceTypeId()).setMaxCount(maxNumCandidates)
                    .setPageTypeId(contentId).setStrategyId(strategyId).build();

        }

        public String getItemDetailsUrl(final Collection<String> asins) {
            // Unlike the other two URLs, this one reads no configuration and no device ID. It
            // carries only the ASINs, the fixed section list, the LIVING_ROOM client type and the
            // device type ID.
            return itemDetailsUrlBuilderProvider.get().addAllAsins(asins).addAllSections(ITEM_DETAIL_SECTIONS)
                    .setClientType(ClientType.LIVING_ROOM).setDeviceType(deviceInfoHolder.getDeviceTypeId()).build();
        }
    }
}
