// Stand-in for the Easemob chat SDK: an event of the chat service with its data (the new message).
package com.easemob;

public class EMNotifierEvent {
	public enum Event {
		EventNewMessage
	}

	private final Event event;
	private final Object data;

	public EMNotifierEvent(Event event, Object data) {
		this.event = event;
		this.data = data;
	}

	public Event getEvent() {
		return event;
	}

	public Object getData() {
		return data;
	}
}
