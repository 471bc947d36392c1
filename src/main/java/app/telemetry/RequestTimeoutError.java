/*
 * An HTTP error fixed at status 408 with a timeout message.
 */
package app.telemetry;

import app.http.HttpError;

public final class RequestTimeoutError extends HttpError {
    public RequestTimeoutError() {
        super(408, "Request timeout");
    }
}
