package com.lanmetec.cpf.logging.service;

import com.lanmetec.cpf.logging.model.EventData;

/**
 * Writes logged events somewhere: the plugin behind the LoggingService
 */
public interface LoggingProvider {

	/**
	 * logEvent
	 * 
	 * @param eventData
	 *            the event to write
	 */
	void logEvent(EventData eventData);
}
