package com.alsadex.modules.map.viewer;

/**
 * Event posted on the event bus once a route has been calculated.
 *
 */
public class RouteRefreshEvent {

	/**
	 * May be null; the route-found callback posts this event with a null message.
	 */
	private String message;
	
	public RouteRefreshEvent(String message) {
		this.message = message;
	}
	
	public String getMessage() {
		return message;
	}
}
