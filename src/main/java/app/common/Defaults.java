package app.common;

import java.util.Collections;
import java.util.List;

/**
 * Default values the telemetry parts read.
 */
public final class Defaults {
    public static final List<String> NAMES = Collections.emptyList();

    private Defaults() {
    }
}
