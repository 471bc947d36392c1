package com.raltelin.shahe.base.nets;

import android.content.Context;

import com.raltelin.shahe.tool.baseokhttp.util.Parameter;

/**
 * Receives the answer of one box server request, on the main thread.
 *
 * @see com.raltelin.shahe.tool.baseokhttp.HttpRequest#POST
 */
public interface BaseBoxResponseListener {
    /**
     * @param result the answer's body, or null when none came
     * @param e      the network or HTTP error, or null
     */
    void response(Context context, BoxParameter.POST_TYPE postType, String result, Parameter parameter, Exception e);
}
