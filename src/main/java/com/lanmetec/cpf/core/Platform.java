/*
 * Holds the one Platform of the process, set through set and read through get; each instance owns
 * a Gson and a PluginRegistry, and subclasses supply the bundle resource loader.
 * PluginRegistry.get and bundle loading go through get, so set has to run before them.
 */
package com.lanmetec.cpf.core;

import com.google.gson.Gson;
import com.lanmetec.cpf.core.plugin.PluginRegistry;

/**
 * The platform the framework runs on: it holds the process's Gson, bundle resource loader and
 * PluginRegistry
 */
public abstract class Platform {

	/** The platform set for this process */
	private static Platform platform;

	private final Gson gson = new Gson();

	private final PluginRegistry pluginRegistry = new PluginRegistry();

	/**
	 * set
	 * 
	 * @param platform
	 *            the platform of this process
	 */
	public static void set(final Platform platform) {
		// A later call replaces the platform, and with it the registry that PluginRegistry.get
		// returns.
		Platform.platform = platform;
	}

	/**
	 * get
	 * 
	 * @return the platform set for this process, or null before it is set
	 */
	public static Platform get() {
		return platform;
	}

	/**
	 * getGson
	 * 
	 * @return Gson
	 */
	public Gson getGson() {
		return gson;
	}

	/**
	 * getPluginRegistry
	 * 
	 * @return the PluginRegistry of this platform
	 */
	public PluginRegistry getPluginRegistry() {
		return pluginRegistry;
	}

	/**
	 * getBundleResourceLoader
	 * 
	 * @return the loader of bundle resources
	 */
	public abstract BundleResourceLoader getBundleResourceLoader();
}
