package com.a.a.feedback;

import android.os.Handler;

/**
 * Implementation of a handler object that holds a reference to a FeedbackHost.
 */
public class HandlerHolder {
    /**
     * Pairs a Handler with the FeedbackHost it posts to.
     */
    final FeedbackHost host;
	Handler handler;

    HandlerHolder(FeedbackHost afFeedbackView, Handler feedbackHandler) {
        host = afFeedbackView;
        handler = feedbackHandler;
    }
}
