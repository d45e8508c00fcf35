/*
 * Process-wide map of configuration properties, reached through get and shared by all callers, for
 * example LoggingService reading its logging switch.
 */
package com.lanmetec.cpf.core.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The process's configuration properties
 */
public final class Configuration {

	private static final Configuration instance = new Configuration();

	/**
	 * A ConcurrentHashMap allows no null values, which is why setProperty removes the key for null
	 * instead of putting it.
	 */
	private final Map<String, Object> properties = new ConcurrentHashMap<>();

	private Configuration() {
	}

	/**
	 * get
	 * 
	 * @return the configuration of this process
	 */
	public static Configuration get() {
		return instance;
	}

	/**
	 * setProperty
	 * 
	 * @param key
	 *            property key
	 * @param value
	 *            property value; null removes the property
	 */
	public void setProperty(final String key, final Object value) {
		if (value == null) {
			properties.remove(key);
		} else {
			properties.put(key, value);
		}
	}

	/**
	 * getProperty
	 * 
	 * @param key
	 *            property key
	 * @return the property's value, or null when it is not set
	 */
	public Object getProperty(final String key) {
		return properties.get(key);
	}
}
