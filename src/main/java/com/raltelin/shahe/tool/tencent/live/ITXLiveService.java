package com.raltelin.shahe.tool.tencent.live;

/**
 * The live plugin's service in the helper app, reached through AndLinker.
 */
public interface ITXLiveService {

    /** Reports a live event: type 100, state 1 open, 2 paused, 3 resumed, 4 closed. */
    void liveEventMessage(int type, int state, String json);

    /** The helper's live process id; 0 when it has none. */
    int getPid();
}
