package com.raltelin.shahe.tool.baseokhttp.exceptions;

/**
 * A response listener whose bean type cannot be made.
 */
public class NewInstanceBeanException extends Exception {
    public NewInstanceBeanException(String message) {
        super(message);
    }
}
