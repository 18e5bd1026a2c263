/*
 * Base for named metrics whose name is either given whole or joined with dots from a prefix and a
 * list of suffixes.
 */
package com.amazon.videoads.android.metrics;

import com.google.common.base.Strings;
import com.google.common.base.Joiner;

import java.util.Arrays;
import java.util.List;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
abstract class MetricBase implements IMetric {
    /**
     * Used when the prefix is null or empty, so every built name still has a leading group.
     */
    static final String UNKNOWN_PREFIX_METRIC_NAME = "qos.unknown";

    private final String SEPARATOR = ".";
    /**
     * Skips null parts instead of writing the text "null".
     */
    private final Joiner JOINER = Joiner.on(SEPARATOR).skipNulls();
    private final String name;
    
    public MetricBase(final String name) {
        this.name = name;
    }

    public MetricBase(String prefixName, final List<String> appendedSuffixes) {
        if (Strings.isNullOrEmpty(prefixName)) {
            prefixName = UNKNOWN_PREFIX_METRIC_NAME;
        }

        // With no suffixes the prefix alone is the name, so no trailing dot is added.
        if ((appendedSuffixes == null) || appendedSuffixes.isEmpty()) {
            this.name = prefixName;
        } else {
            // The suffixes are joined first and then joined to the prefix, so "qos.player" with
            // ["load", "ok"] gives "qos.player.load.ok".
            this.name = JOINER.join(prefixName,
                    JOINER.join(appendedSuffixes)
            );
        }
    }

    public MetricBase(final String prefixName, final String suffixName) {
        this(prefixName, Arrays.asList(suffixName));
    }

    public MetricBase(final String prefixName, final String suffixName, final String breakdownStatus) {
        // Both parts go into one list, and the joiner skips a breakdownStatus that is null.
        this(prefixName, Arrays.asList(suffixName, breakdownStatus));
    }
}
