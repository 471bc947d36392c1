package com.raltelin.shahe.tool.baseokhttp.exceptions;

/**
 * An answer the app does not expect: an error code or an HTTP error.
 */
public class UnKnowResponseException extends Exception {
    public UnKnowResponseException(String message) {
        super(message);
    }
}
