/*
 * Android Platform whose bundle resource loader reads files from the application's assets as UTF-8
 * text.
 */
package com.lanmetec.cpf.core.android;

import android.content.Context;

import com.lanmetec.cpf.core.BundleResourceLoader;
import com.lanmetec.cpf.core.Platform;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The Android platform: bundle resources are files in the application's assets
 */
public class AndroidPlatform extends Platform {

	private final BundleResourceLoader bundleResourceLoader;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            the application's context
	 */
	public AndroidPlatform(final Context context) {
		// The lambda captures the context and opens the asset anew on each call; a missing file
		// makes AssetManager.open throw IOException, which openReader passes on.
		bundleResourceLoader = path -> new InputStreamReader(context.getAssets().open(path),
				StandardCharsets.UTF_8);
	}

	/**
	 * getBundleResourceLoader
	 * 
	 * @return the loader opening files from the application's assets
	 */
	@Override
	public BundleResourceLoader getBundleResourceLoader() {
		return bundleResourceLoader;
	}
}
