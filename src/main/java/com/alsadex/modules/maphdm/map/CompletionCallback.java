package com.alsadex.modules.maphdm.map;

/**
 * Callback to call on action completion
 * */
public interface CompletionCallback {
	/**
	 * Takes no arguments, so completion itself is the only signal passed.
	 */
	public void onComplete();
}
