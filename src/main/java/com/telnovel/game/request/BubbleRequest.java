package com.telnovel.game.request;

/**
 * The request for the strategies' new-content markers (bubbles). Its body carries each strategy's
 * last seen time, so no two are alike and an answer is never worth keeping: it is not cached.
 */
public class BubbleRequest extends CommonRequest {

    @Override
    public String getCacheKey() {
        return "";
    }
}
