/*
 * Holder for an Airy configuration: event-to-callback bindings for ad events and for other events,
 * plus a map of config values. The Builder gathers the bindings as maps of lists. On build it
 * copies each into a new HashMultimap, while the config map is passed through as the same
 * instance.
 */
package com.amazon.airy;

import com.amazon.airy.util.IAiryCallback;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AiryConfiguration {
    private static final Logger log = LoggerFactory.getLogger(AiryConfiguration.class);

    private final Multimap<String, IAiryCallback> adBindingMap;
    private final Multimap<String, IAiryCallback> bindingMap;
    private final Map<String, Object> configMap;

    /**
     * You should use {@link Builder}
     */
    public AiryConfiguration(final Multimap<String, IAiryCallback> adBindingMap,
            final Multimap<String, IAiryCallback> bindingMap,
            final Map<String, Object> configMap) {

        // References are stored as given and returned as-is by the getters, so anyone sharing
        // these maps sees later changes to them.
        this.adBindingMap = adBindingMap;
        this.bindingMap = bindingMap;
        this.configMap = configMap;
    }

    /**
     * @return map of event name to callbacks for ad events.
     */
    public Multimap<String, IAiryCallback> getAdBindingMap() {
        return adBindingMap;
    }

    /**
     * @return map of event name to callbacks for events.
     */
    public Multimap<String, IAiryCallback> getBindingMap() {
        return bindingMap;
    }

    /**
     * @return map of config values
     */
    public Map<String, Object> getConfigMap() {
        return configMap;
    }

    public static class Builder {
        /**
         * Defaults to empty maps, so unset parts build as empty; a binding map set to null still
         * builds as an empty multimap, but a null config map stays null.
         */
        private Map<String, Object> configMap = new HashMap<>();
        private Map<String, List<IAiryCallback>> bindingMap = new HashMap<>();
        private Map<String, List<IAiryCallback>> adBindingMap = new HashMap<>();

        public Builder() {
        }

        /**
         * @param configMap map of config values
         */
        public Builder setConfigMap(final Map<String, Object> configMap) {
            this.configMap = configMap;
            return this;
        }

        /**
         * @param bindingMap map of Airy events to callbacks
         */
        public Builder setBindingMap(final Map<String, List<IAiryCallback>> bindingMap) {
            this.bindingMap = bindingMap;
            return this;
        }

        /**
         * @param adBindingMap map of Airy ad events to callbacks
         */
        public Builder setAdBindingMap(final Map<String, List<IAiryCallback>> adBindingMap) {
            this.adBindingMap = adBindingMap;
            return this;
        }

        public AiryConfiguration build() {
            Multimap<String, IAiryCallback> adBindingMultimap = createMultimap(adBindingMap);
            Multimap<String, IAiryCallback> bindingMultimap = createMultimap(bindingMap);

            return new AiryConfiguration(adBindingMultimap, bindingMultimap, configMap);
        }

        /**
         * Copies each key's list into the multimap. HashMultimap keeps a set per key, so a
         * callback listed twice under one event (by equals) is stored once; e.g. play with [a, a,
         * b] becomes play with {a, b}.
         */
        private Multimap<String, IAiryCallback> createMultimap(
                final Map<String, List<IAiryCallback>> map) {
            Multimap<String, IAiryCallback> multimap = HashMultimap.create();

            if (map != null) {
                for (Map.Entry<String, List<IAiryCallback>> entry :
                     map.entrySet()) {
                    multimap.putAll(entry.getKey(), entry.getValue());
                }
            }
            return multimap;
        }
    }
}
