/*
 * Hands events to whatever LoggingProvider the current PluginRegistry holds, looked up again on
 * every call, and reads from the Configuration whether logging is allowed; logEvent does not check
 * that switch, so callers ask allowLogging first.
 */
package com.lanmetec.cpf.logging.service;

import com.lanmetec.cpf.core.config.Configuration;
import com.lanmetec.cpf.core.plugin.PluginRegistry;
import com.lanmetec.cpf.logging.model.EventData;

/**
 * Logs events through the registered LoggingProvider plugin
 */
public class LoggingService {

	/** Configuration key: logging is allowed unless this property is false */
	public static final String LOGGING_ALLOWED_KEY = "cpf.logging.allowed";

	/**
	 * getProvider
	 * 
	 * @return the registered LoggingProvider plugin, or null
	 */
	public LoggingProvider getProvider() {
		return PluginRegistry.get().getPlugin(LoggingProvider.class);
	}

	/**
	 * allowLogging
	 * 
	 * @return false when the Configuration holds false under LOGGING_ALLOWED_KEY, true otherwise
	 */
	public boolean allowLogging() {
		// Only Boolean.FALSE turns logging off: an unset property, true or the string false all
		// leave it allowed.
		return !Boolean.FALSE.equals(Configuration.get().getProperty(LOGGING_ALLOWED_KEY));
	}

	/**
	 * logEvent
	 * 
	 * @param eventData
	 *            the event handed to the provider; nothing is logged without a provider
	 */
	public void logEvent(final EventData eventData) {
		final LoggingProvider provider = getProvider();

		if (provider != null) {
			provider.logEvent(eventData);
		}
	}
}
