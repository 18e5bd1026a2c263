/*
 * Streams the "items" array of a JSON response into a list of Item objects with Jackson, one token
 * at a time. getTopLevelKey names the key whose value parseData receives, and parseData hands each
 * array element to parseItem. parseItem passes its metrics reporter, media info and product data
 * fields to section parsers, which descend into lists, single records and free-form maps. Every
 * method shares the one parser cursor and returns with it on the last token of the value it read,
 * so the caller's next nextToken() lands on the following field or element. Unknown fields in the
 * typed records are skipped, and a JSON null in place of a nested object or array yields null.
 */
package com.amazon.videoads.android.service.itemdetails;

import com.amazon.videoads.android.util.JsonStreamParser;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class ItemDetailsParserStrategy implements JsonStreamParser.IHttpEnvelopeStrategy<List<Item>> {

    static final String TOP_LEVEL_KEY = "items";
    private static final Logger log = LoggerFactory.getLogger(ItemDetailsParserStrategy.class);

    @Inject
    public ItemDetailsParserStrategy() {
    }

    @Override
    public String getTopLevelKey() {
        return TOP_LEVEL_KEY;
    }

    /**
     * Expects the cursor on the "items" field name or on the array's START_ARRAY; an empty array
     * gives an empty list, and null elements are kept as null entries.
     */
    @Override
    public List<Item> parseData(JsonParser jParser) throws IOException {
        List<Item> items = new ArrayList<>();

        // When entered on the field name, step onto START_ARRAY first.
        if (jParser.getCurrentToken() == JsonToken.FIELD_NAME) {
            jParser.nextToken();
        }
        // Each nextToken() lands on an element's first token, which parseItem reads without
        // advancing; parseItem leaves the cursor on that element's END_OBJECT or VALUE_NULL, so
        // the next call reaches the following element or the closing END_ARRAY.
        while (jParser.nextToken() != JsonToken.END_ARRAY) {
            Item item = parseItem(jParser);
            items.add(item);
        }
        return items;
    }

    // Level 2
    private Item parseItem(JsonParser jParser) throws IOException {
        // Every parse method is entered one token before its value and reads that token itself,
        // except the array element parsers and the nested map recursion, which start on the
        // value's first token. A JSON null yields null; otherwise fields are read up to the
        // matching END_OBJECT.
        Item item;
        if (jParser.getCurrentToken().equals(JsonToken.VALUE_NULL)) {
            item = null;
        } else {
            item = new Item();

            // The loop stops on every token in the object: each FIELD_NAME and, unless a section
            // parser already consumed it, the value after it. getCurrentName() returns the field's
            // name on both, so a scalar case runs twice; for {"id":"B01"} setId first gets "id"
            // from the name token, then "B01" from the value token, and the value wins because it
            // comes last.
            while (jParser.nextToken() != JsonToken.END_OBJECT) {
                String fieldName = jParser.getCurrentName();

                switch (fieldName) {
                    case "id": {
                        item.setId(jParser.getText());
                        break;
                    }
                    // Section parsers are called while the cursor is still on the FIELD_NAME, step
                    // onto the value themselves and return on its closing token, so this loop
                    // never sees the section's value.
                    case "externalMetricsReportersSection": {
                        Item.ExternalMetricsReportersSection externalMetricsReportersSection = parseExternalMetricsReporterSection(jParser);
                        item.setExternalMetricsReportersSection(externalMetricsReportersSection);
                        break;
                    }
                    case "mediaInfoSection": {
                        Item.MediaInfoSection mediaInfoSection = parseMediaInfoSection(jParser);
                        item.setMediaInfoSection(mediaInfoSection);
                        break;
                    }
                    case "productData": {
                        Item.ProductData productData = parseProductData(jParser);
                        item.setProductData(productData);
                        break;
                    }
                    // Unknown fields pass through here twice as well: skipChildren() does nothing
                    // on the FIELD_NAME token and, on the value token, jumps past a whole nested
                    // object or array so its inner field names never reach this switch.
                    default: {
                        jParser.skipChildren();
                        break;
                    }
                }
            }
        }
        return item;
    }

    // Level 3
    private Item.ExternalMetricsReportersSection parseExternalMetricsReporterSection(JsonParser jParser) throws IOException {
        // Entered on the section's FIELD_NAME; the first nextToken() reads either VALUE_NULL,
        // giving a null section, or the section's START_OBJECT.
        Item.ExternalMetricsReportersSection externalMetricsReportersSection;
        if (jParser.nextToken().equals(JsonToken.VALUE_NULL)) {
            externalMetricsReportersSection = null;
        } else {
            externalMetricsReportersSection = new Item.ExternalMetricsReportersSection();

            // Only "reporters" is read; the loop ends on the section's END_OBJECT, which is where
            // parseItem resumes.
            while (jParser.nextToken() != JsonToken.END_OBJECT) {
                String fieldName = jParser.getCurrentName();

                switch (fieldName) {
                    case "reporters": {
                        Item.Reporters reporters = parseReporters(jParser);
                        externalMetricsReportersSection.setReporters(reporters);
                        break;
                    }
                    default: {
                        jParser.skipChildren();
                        break;
                    }

                }
            }
        }
        return externalMetricsReportersSection;
    }

    // Level 4
    private Item.Reporters parseReporters(JsonParser jParser) throws IOException {
        // Both reporter fields are stored as untyped maps, so their inner shape is not checked
        // here; the loop ends on the reporters object's END_OBJECT.
        Item.Reporters reporters;
        if (jParser.nextToken().equals(JsonToken.VALUE_NULL)) {
            reporters = null;
        } else {
            reporters = new Item.Reporters();

            while (jParser.nextToken() != JsonToken.END_OBJECT) {
                String fieldName = jParser.getCurrentName();

                switch (fieldName) {
                    case "comscoreReporter": {
                        // parseNestedMaps is entered on the FIELD_NAME, so it advances onto the
                        // reporter's object or null itself.
                        Map<String, Object> comscoreReporter = parseNestedMaps(jParser);
                        reporters.setComscoreReporter(comscoreReporter);
                        break;
                    }
                    case "aolLoggerReporter": {
                        Map<String, Object> aolReporter = parseNestedMaps(jParser);
                        reporters.setAolLoggerReporter(aolReporter);
                        break;
                    }
                    default: {
                        jParser.skipChildren();
                        break;
                    }
                }
            }
        }
        return reporters;
    }

    // Recursive function that handles everything in a String Object Map
    private Map<String, Object> parseNestedMaps(JsonParser jParser) throws IOException {
        // Copies an object of any shape into maps. Object values recurse; array values are
        // skipped and left out; every other value is stored as its text, so numbers and booleans
        // become strings. For example,
        // {"a":1,"b":{"c":true}} gives {a="1", b={c="true"}}.
        // A recursive call starts on the object's START_OBJECT, so it does not read a token first.
        Map<String, Object> map;
        // From parseReporters the cursor is on a FIELD_NAME, so this condition reads the value
        // token, and a JSON null ends the call with null; any other value falls through to the map
        // loop.
        if (jParser.getCurrentToken() != JsonToken.START_OBJECT
                && jParser.nextToken().equals(JsonToken.VALUE_NULL)) {
            map = null;
        } else {
            map = new HashMap<>();

            // As in parseItem, the loop stops on each field name and then on its value; on the
            // name token the final else branch stores the name under its own key, such as a="a",
            // and the value step then replaces it.
            while (jParser.nextToken() != JsonToken.END_OBJECT) {
                String fieldName = jParser.getCurrentName();
                if (jParser.getCurrentToken() == JsonToken.START_OBJECT) {
                    Map<String, Object> nestedMap = parseNestedMaps(jParser);
                    map.put(fieldName, nestedMap);
                } else if (jParser.getCurrentToken() == JsonToken.START_ARRAY) {
                    jParser.skipChildren();
                    // The name step already stored an entry for this key, so it is removed here;
                    // without this an array field would stay mapped to its own name.
                    map.remove(fieldName);
                } else {
                    map.put(fieldName, jParser.getText());
                }
            }
        }
        return map;
    }

    // Level 3
    private Item.ProductData parseProductData(JsonParser jParser) throws IOException {
        // Entered on the FIELD_NAME like the other section parsers; list fields go to
        // parseContributors and parseImages, and scalar fields are set from the current token on
        // both the name and the value step.
        Item.ProductData productData;
        if (jParser.nextToken().equals(JsonToken.VALUE_NULL)) {
            productData = null;
        } else {
            productData = new Item.ProductData();

            while (jParser.nextToken() != JsonToken.END_OBJECT) {
                String fieldName = jParser.getCurrentName();

                switch (fieldName) {
                    case "contributors": {
                        List<Item.ProductData.Contributor> contributors = parseContributors(jParser);
                        productData.setContributors(contributors);
                        break;
                    }
                    case "images": {
                        List<Item.ProductData.Image> images = parseImages(jParser);
                        productData.setImages(images);
                        break;
                    }
                    case "productGroupId": {
                        productData.setProductGroupId(jParser.getText());
                        break;
                    }
                    case "runtime": {
                        // getValueAsInt() gives 0 on the name token and then the number on the
                        // value token, so for "runtime": 95 the stored runtime ends as 95; a
                        // string that is not a number leaves 0.
                        productData.setRuntime(jParser.getValueAsInt());
                        break;
                    }
                    case "title": {
                        productData.setTitle(jParser.getText());
                        break;
                    }
                    case "vendorName": {
                        productData.setVendorName(jParser.getText());
                        break;
                    }
                    default: {
                        jParser.skipChildren();
                        break;
                    }
                }
            }
        }
        return productData;
    }

    // Level 4
    private List<Item.ProductData.Contributor> parseContributors(JsonParser jParser) throws IOException {
        // A null array gives a null list and an empty array an empty list; each element's first
        // token is passed to parseContributor, which reads it in place, and a null element is
        // added as a null entry.
        List<Item.ProductData.Contributor> contributors;
        if (jParser.nextToken().equals(JsonToken.VALUE_NULL)) {
            contributors = null;
        } else {
            contributors = new ArrayList<>();

            while (jParser.nextToken() != JsonToken.END_ARRAY) {
                Item.ProductData.Contributor imageContributor = parseContributor(jParser);
                contributors.add(imageContributor);
            }
        }
        return contributors;
    }

    // Level 5
    private Item.ProductData.Contributor parseContributor(JsonParser jParser) throws IOException {
        Item.ProductData.Contributor contributor;
        // Starts on the element's own token, so it checks the current token instead of advancing;
        // name and role are set on both the name and value tokens, ending with the value's text.
        if (jParser.getCurrentToken().equals(JsonToken.VALUE_NULL)) {
            contributor = null;
        } else {
            contributor = new Item.ProductData.Contributor();

            while (jParser.nextToken() != JsonToken.END_OBJECT) {
                String fieldName = jParser.getCurrentName();

                switch (fieldName) {
                    case "name": {
                        contributor.setName(jParser.getText());
                        break;
                    }
                    case "role": {
                        contributor.setRole(jParser.getText());
                        break;
                    }
                    default: {
                        jParser.skipChildren();
                        break;
                    }
                }
            }
        }
        return contributor;
    }

    // Level 4
    private List<Item.ProductData.Image> parseImages(JsonParser jParser) throws IOException {
        // Same shape as parseContributors: a null array gives null, each element is read in place
        // by parseImage, and the loop ends on the array's END_ARRAY so parseProductData resumes on
        // its next field.
        List<Item.ProductData.Image> images;
        if (jParser.nextToken().equals(JsonToken.VALUE_NULL)) {
            images = null;
        } else {
            images = new ArrayList<>();

            while (jParser.nextToken() != JsonToken.END_ARRAY) {
                Item.ProductData.Image image = parseImage(jParser);
                images.add(image);
            }
        }
        return images;
    }

    // Level 5
    private Item.ProductData.Image parseImage(JsonParser jParser) throws IOException {
        Item.ProductData.Image image;
        // Element parser that checks the token it starts on; type and imageUrl end as the value
        // token's text, which arrives after the field name's.
        if (jParser.getCurrentToken().equals(JsonToken.VALUE_NULL)) {
            image = null;
        } else {
            image = new Item.ProductData.Image();

            while (jParser.nextToken() != JsonToken.END_OBJECT) {
                String fieldName = jParser.getCurrentName();

                switch (fieldName) {
                    case "type": {
                        image.setType(jParser.getText());
                        break;
                    }
                    case "imageUrl": {
                        image.setImageUrl(jParser.getText());
                        break;
                    }
                    default: {
                        jParser.skipChildren();
                        break;
                    }
                }
            }
        }
        return image;
    }

    // Level 3
    private Item.MediaInfoSection parseMediaInfoSection(JsonParser jParser) throws IOException {
        Item.MediaInfoSection mediaInfoSection;
        // Only mediaInfoList is read; other section fields are skipped, and the cursor ends on the
        // section's END_OBJECT for parseItem.
        if (jParser.nextToken().equals(JsonToken.VALUE_NULL)) {
            mediaInfoSection = null;
        } else {
            mediaInfoSection = new Item.MediaInfoSection();

            while (jParser.nextToken() != JsonToken.END_OBJECT) {
                String fieldName = jParser.getCurrentName();

                switch (fieldName) {
                    case "mediaInfoList": {
                        List<Item.MediaInfo> mediaInfoList = parseMediaInfoList(jParser);
                        mediaInfoSection.setMediaInfoList(mediaInfoList);
                        break;
                    }
                    default: {
                        jParser.skipChildren();
                        break;
                    }
                }
            }
        }
        return mediaInfoSection;
    }

    // Level 4
    private List<Item.MediaInfo> parseMediaInfoList(JsonParser jParser) throws IOException {
        List<Item.MediaInfo> mediaInfoList;
        // Reads the token after the FIELD_NAME: null gives a null list and [] an empty list, and
        // each element is handed to parseMediaInfo on its first token.
        if (jParser.nextToken().equals(JsonToken.VALUE_NULL)) {
            mediaInfoList = null;
        } else {
            mediaInfoList = new ArrayList<>();

            while (jParser.nextToken() != JsonToken.END_ARRAY) {
                Item.MediaInfo mediaInfo = parseMediaInfo(jParser);
                mediaInfoList.add(mediaInfo);
            }
        }
        return mediaInfoList;
    }

    // Level 5
    private Item.MediaInfo parseMediaInfo(JsonParser jParser) throws IOException {
        Item.MediaInfo mediaInfo;
        // Element parser like parseContributor; mimeType and streamingUrl end as the value token's
        // text.
        if (jParser.getCurrentToken().equals(JsonToken.VALUE_NULL)) {
            mediaInfo = null;
        } else {
            mediaInfo = new Item.MediaInfo();

            while (jParser.nextToken() != JsonToken.END_OBJECT) {
                String fieldName = jParser.getCurrentName();

                switch (fieldName) {
                    case "mimeType": {
                        mediaInfo.setMimeType(jParser.getText());
                        break;
                    }
                    case "streamingUrl": {
                        mediaInfo.setStreamingUrl(jParser.getText());
                        break;
                    }
                    default: {
                        jParser.skipChildren();
                        break;
                    }
                }
            }
        }
        return mediaInfo;
    }
}
