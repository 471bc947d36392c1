package telemetry.core;

import org.json.JSONObject;

/**
 * An activity that adds its own properties to its page event.
 */
public interface TrackProperties {
    JSONObject getTrackProperties() throws Exception;
}
