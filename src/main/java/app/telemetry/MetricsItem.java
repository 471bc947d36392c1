/*
 * Defines a metric telemetry event and builds its JSON form: category, name and value go under
 * fixed keys, then the item adds its own extra fields to the same object.
 */
package app.telemetry;

import org.json.JSONException;
import org.json.JSONObject;

import telemetry.log.LoggerFactory;

public interface MetricsItem extends TelemetryEvent {

    String getCategory();

    void fillExtras(JSONObject json) throws JSONException;

    String getMetricName();

    Object getMetricValue();

    JSONObject toJson();

    public final class MetricsSerializer {
        public static JSONObject serialize(MetricsItem metricsItem) {
            JSONObject json = new JSONObject();
            try {
                json.put("metrics_category", metricsItem.getCategory());
                json.put("metrics_name", metricsItem.getMetricName());
                json.put("metrics_value", metricsItem.getMetricValue());
                // Extras are written after the fixed keys, so they can overwrite them; any failure
                // is logged and the partly filled object is still returned.
                metricsItem.fillExtras(json);
            } catch (Throwable e) {
                LoggerFactory.get().error("JSON handle failed", e);
            }
            return json;
        }
    }
}
