package com.raltelin.shahe.model;

/**
 * An answer that carries only its message.
 */
public class BoxBaseResponse {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
