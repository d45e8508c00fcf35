/*
 * Keeps one plugin per exact type for the loaded bundles. augmentBundle reads a bundle's
 * descriptor through the current Platform's loader and Gson, creates each named class through its
 * no-argument constructor and, only when all succeed, adds them for getPlugin to find; a type
 * registered again replaces the earlier plugin.
 */
package com.lanmetec.cpf.core.plugin;

import com.lanmetec.cpf.core.Platform;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registry of the plugins that the loaded bundles provide, one plugin per type.
 * 
 * A bundle is described by the bundle resource <tt>&lt;bundleId&gt;.json</tt>: a JSON object from
 * plugin type (class name) to the name of the class implementing it.
 */
public class PluginRegistry {

	/** Log facility for this class */
	private static final Logger log = LoggerFactory.getLogger(PluginRegistry.class);

	/**
	 * Concurrent, so lookups may run while a bundle registers; a lookup by any class other than
	 * the exact key finds nothing.
	 */
	private final Map<Class<?>, Object> plugins = new ConcurrentHashMap<>();

	/**
	 * get
	 * 
	 * @return the PluginRegistry of the current Platform
	 */
	public static PluginRegistry get() {
		return Platform.get().getPluginRegistry();
	}

	/**
	 * getPlugin
	 * 
	 * @param type
	 *            plugin type
	 * @return the plugin registered under that type, or null
	 */
	public <T> T getPlugin(final Class<T> type) {
		// cast lets null through, so an unregistered type gives null, not an exception.
		return type.cast(plugins.get(type));
	}

	/**
	 * Reads the bundle's descriptor, creates each plugin it names and registers it under its type
	 * 
	 * @param bundleId
	 *            id of the bundle
	 * @throws PluginException
	 *             when the descriptor cannot be read, or a plugin cannot be loaded or created;
	 *             nothing of the bundle is registered then
	 */
	public void augmentBundle(final String bundleId) throws PluginException {
		final Map<String, String> descriptor;

		try (Reader reader = Platform.get().getBundleResourceLoader().openReader(bundleId + ".json")) {
			descriptor = Platform.get().getGson().fromJson(reader, new TypeToken<Map<String, String>>() {
			}.getType());
		} catch (IOException | JsonParseException e) {
			throw new PluginException("Cannot read the descriptor of bundle " + bundleId, e);
		}

		// Gson returns null for an empty document, such as an empty file.
		if (descriptor == null) {
			throw new PluginException("Empty descriptor of bundle " + bundleId, null);
		}

		// Plugins are first gathered here, so a failure part way leaves the registry as it was.
		final Map<Class<?>, Object> created = new HashMap<>();

		for (final Map.Entry<String, String> entry : descriptor.entrySet()) {
			try {
				final Class<?> type = Class.forName(entry.getKey());
				// type.cast checks the new object against its key's type; a mismatch throws
				// ClassCastException and is reported like a class that cannot be found or built.
				created.put(type, type.cast(Class.forName(entry.getValue()).getDeclaredConstructor().newInstance()));
			} catch (ReflectiveOperationException | ClassCastException e) {
				throw new PluginException("Cannot create plugin " + entry.getValue() + " of bundle " + bundleId, e);
			}
		}

		plugins.putAll(created);
		log.debug("Bundle {} registered {} plugins", bundleId, created.size());
	}
}
