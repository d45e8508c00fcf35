package com.lanmetec.cpf.core;

import java.io.IOException;
import java.io.Reader;

/**
 * Opens the resources of bundles: bundle configuration files and bundle descriptors
 */
public interface BundleResourceLoader {

	/**
	 * openReader
	 * 
	 * @param path
	 *            path of the resource
	 * @return a Reader over the resource's text
	 * @throws IOException
	 *             when the resource is missing or cannot be read
	 */
	Reader openReader(String path) throws IOException;
}
