/*
 * Immutable value holding the three texts of one event to log, which LogcatLoggingProvider joins
 * with spaces.
 */
package com.lanmetec.cpf.logging.model;

/**
 * An event to log: its category, action and label
 */
public class EventData {
	private final String category;
	private final String action;
	private final String label;

	/**
	 * Constructor
	 * 
	 * @param category
	 *            category of the event
	 * @param action
	 *            action of the event
	 * @param label
	 *            label of the event
	 */
	public EventData(final String category, final String action, final String label) {
		// Values are stored as given without null checks; a null part shows as null once
		// concatenated.
		this.category = category;
		this.action = action;
		this.label = label;
	}

	/**
	 * @return the category
	 */
	public String getCategory() {
		return category;
	}

	/**
	 * @return the action
	 */
	public String getAction() {
		return action;
	}

	/**
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}
}
