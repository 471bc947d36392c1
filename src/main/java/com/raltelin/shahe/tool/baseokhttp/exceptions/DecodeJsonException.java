package com.raltelin.shahe.tool.baseokhttp.exceptions;

/**
 * An answer that is not a JSON object.
 */
public class DecodeJsonException extends Exception {
    public DecodeJsonException(String message) {
        super(message);
    }
}
