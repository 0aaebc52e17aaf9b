// Stand-in for xUtils 2's HttpHandler: the handle of a running request, used to cancel it.
package com.lidroid.xutils.http;

public class HttpHandler<T> {

	private volatile boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	/** Stops the transfer; no further callbacks are made. */
	public void cancel() {
		// Only sets a flag, unlike xUtils, whose cancel also aborts the request.
		cancelled = true;
	}
}
