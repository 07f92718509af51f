package com.a.a.feedback;

/**
 * Feedback mode
 */
public enum FeedbackMode {
	/**
	 * Selects which of the two feedback presentations is shown.
	 */
	FEEDBACK,
	WEBVIEW;
}
