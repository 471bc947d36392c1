package app.bean;

/**
 * A message of the live-stream helper on the "LIVE_EVENT_H5BOX" bus.
 */
public class LiveEventBean {
}
