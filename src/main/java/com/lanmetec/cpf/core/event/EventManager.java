/*
 * Process-wide broadcaster of named events: listeners register on the single instance, and
 * fireEvent hands each name to them in registration order on the calling thread.
 */
package com.lanmetec.cpf.core.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands named events to the registered listeners
 */
public final class EventManager {

	/**
	 * Hears the events fired through the EventManager
	 */
	public interface EventListener {

		/**
		 * onEvent
		 * 
		 * @param eventName
		 *            name of the fired event
		 */
		void onEvent(String eventName);
	}

	private static final EventManager instance = new EventManager();

	/**
	 * Copy-on-write, so listeners may be added or removed, even from inside onEvent, while
	 * fireEvent loops; the loop keeps its snapshot, so a listener removed mid-firing still gets
	 * that event.
	 */
	private final List<EventListener> listeners = new CopyOnWriteArrayList<>();

	private EventManager() {
	}

	/**
	 * getInstance
	 * 
	 * @return the EventManager of this process
	 */
	public static EventManager getInstance() {
		return instance;
	}

	/**
	 * addEventListener
	 * 
	 * @param listener
	 *            listener to add
	 */
	public void addEventListener(final EventListener listener) {
		// A listener added twice is called twice per event.
		listeners.add(listener);
	}

	/**
	 * removeEventListener
	 * 
	 * @param listener
	 *            listener to remove
	 */
	public void removeEventListener(final EventListener listener) {
		listeners.remove(listener);
	}

	/**
	 * fireEvent
	 * 
	 * @param eventName
	 *            name of the event, handed to every registered listener
	 */
	public void fireEvent(final String eventName) {
		for (final EventListener listener : listeners) {
			listener.onEvent(eventName);
		}
	}
}
