package com.lanmetec.cpf.core.ui.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.lanmetec.cpf.core.Platform;
import com.lanmetec.cpf.core.android.AndroidPlatform;
import com.lanmetec.cpf.core.plugin.PluginException;
import com.lanmetec.cpf.core.plugin.PluginRegistry;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import decoder.strings.StringDecoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base application class that sets up the platform and loads the configured bundles
 * 
 */
public class CPFApplication extends MultiDexApplication {
	public String[] bundleIds;
	public static Context applicationContext;

	/**
	 * getBundleIds
	 * 
	 * @return String[]
	 */
	public String[] getBundleIds() {
		// Replaced with an empty array when unset, so callers never get null, including before
		// onCreate has filled the list.
		if (bundleIds == null) {
			bundleIds = new String[0];
		}
		return bundleIds;
	}

	/**
	 * @param bundleIds
	 *            protected
	 */
	protected void setBundleIds(final String[] bundleIds) {
		this.bundleIds = bundleIds;
	}

	/** Log facility for this class */
	private static final Logger log = LoggerFactory.getLogger(CPFApplication.class);

	/** The registered PluginRegistry */
	private static PluginRegistry pluginRegistry;

	private static final String APP_BUNDLE_CONFIG_KEY = StringDecoder.decode("Fuh");

	/** Debug property key */
	public static final String DEBUG_KEY = StringDecoder.decode("Fu2");

	/** Leak detection property key */
	public static final String LEAKDETECTION_KEY = StringDecoder.decode("FuJ");

	private static final String DEFAULT_BUNDLE_CONFIGURATION_PATH = StringDecoder.decode("Fu1");

	/**
	 * Static, so one flag is shared by the whole process; it is false again on every process
	 * start.
	 */
	private static boolean authenticated = false;

	/**
	 * onCreate method  
	 */
	@Override
	public void onCreate() {
		// Meta data key for the Bundle configuration file name
		final String metaDataKey = StringDecoder.decode("Fu6");
		super.onCreate();

		// Context and Platform must be set first: PluginRegistry.get() below and
		// processBundleConfiguration both read through Platform.get().
		applicationContext = this;
		Platform.set(new AndroidPlatform(applicationContext));

		// The Platform has been established, now pick up the PluginRegistry reference
		pluginRegistry = PluginRegistry.get();

		String configFile = null;

		try {
			final ApplicationInfo applicationInfo = getPackageManager()
					.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			final Bundle bundle = applicationInfo.metaData;

			// metaData is null when the manifest declares no meta-data, which is treated like a
			// missing key.
			if (bundle != null) {
				configFile = bundle.getString(metaDataKey);
			}
		} catch (NameNotFoundException e) {
			// Failing to find our own package only warns; configFile stays null and the default
			// file is used.
			log.warn(StringDecoder.decode("Fu4"));
		}

		if (configFile == null) {
			configFile = StringDecoder.decode("FuG");
			log.warn(String.format(StringDecoder.decode("Fuw"), configFile,
					metaDataKey, StringDecoder.decode("Fu5")));
		} else {
			log.debug(String.format(StringDecoder.decode("Fu8"), configFile));
		}

		// Process the Bundle configuration file to populate the Bundle list
		bundleIds = processBundleConfiguration(configFile);

		// Now that we have the Bundle list, augment each Bundle through the PluginRegistry
		loadBundles(bundleIds, pluginRegistry);
	}

	/**
	 * isAuthenticated
	 * 
	 * @deprecated
	 */
	@Deprecated
	public static boolean isAuthenticated() {
		return authenticated;
	}

	/**
	 * setAuthenticated
	 * 
	 * @param isAuthenticated
	 * @deprecated
	 */
	@Deprecated
	public static void setAuthenticated(final boolean isAuthenticated) {
		authenticated = isAuthenticated;

	}

	/**
	 * attachBaseContext method
	 * 
	 * @param base
	 */
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex.install must run here, before onCreate, so classes from secondary dex files can
		// be loaded.
		MultiDex.install(this);
	}

	/**
	 * Processes the Bundle configuration file, and returns an array of Bundle names
	 *
	 * @param bundleConfigPath
	 *            Name of the Bundle configuration file
	 * @return Array of Bundle names as found in the configuration file
	 */
	public static String[] processBundleConfiguration(final String bundleConfigPath) {
		final List<String> bundleIds = processBundleConfiguration(bundleConfigPath, new ArrayList<String>());
		// Starts with an empty include path; the result is an empty array when nothing could be
		// read.
		return bundleIds.toArray(new String[bundleIds.size()]);
	}

	/**
	 * Process the bundles included in a file
	 *
	 * @param bundleConfigPath
	 *            path of the file to process
	 * @param currentIncludePath
	 *            list of accumulated files, used to detect cyclical include paths
	 *
	 * @return List of included bundle names
	 */
	public static List<String> processBundleConfiguration(final String bundleConfigPath,
			final List<String> currentIncludePath) {
		final List<String> includedPaths = new ArrayList<>();

		// A path already on the include path is skipped with a warning and adds nothing. Paths are
		// never removed, so a file reached a second time through another include is skipped as
		// well, not only on a true cycle.
		if (currentIncludePath.contains(bundleConfigPath)) {
			final StringBuffer s = new StringBuffer();

			for (final String part : currentIncludePath) {
				s.append(part).append(StringDecoder.decode("Ful"));
			}

			log.warn(StringDecoder.decode("FuM"), s, bundleConfigPath);
		} else {
			currentIncludePath.add(bundleConfigPath);

			try (Reader reader = Platform.get().getBundleResourceLoader().openReader(bundleConfigPath)) {
				final Gson gson = Platform.get().getGson();
				final List<String> bundleIds = gson.fromJson(reader, List.class);

				// An include entry is expanded in place, recursively; any other entry is kept as a
				// bundle id in file order, and duplicates are kept. An empty file adds nothing.
				if (bundleIds != null) {
					for (final String bundleId : bundleIds) {
						final String path = getIncludePath(bundleId);

						if (path != null) {
							includedPaths.addAll(processBundleConfiguration(path, currentIncludePath));
						} else {
							includedPaths.add(bundleId);
						}
					}
				}
			} catch (IOException | JsonParseException e) {
				// A read or parse failure only warns: this file adds no further entries, and the
				// parent file carries on.
				log.warn(String.format(StringDecoder.decode("FuE"), bundleConfigPath));
			}
		}

		return includedPaths;
	}

	/**
	 * loadBundles method - Loads an array of bundles into all plugins registered with the supplied PluginRegistry
	 *
	 * @param bundleIds
	 *            Array of Bundle names
	 *
	 * @param pluginRegistry
	 *            PluginRegistry of plugins to use for Bundle loading
	 */
	public void loadBundles(final String[] bundleIds, final PluginRegistry pluginRegistry) {
		// A null array loads nothing.
		if (bundleIds == null) {
			return;
		}

		log.info(StringDecoder.decode("FuW"));

		for (final String bundle : bundleIds) {
			try {
				log.info("==> Augment: {}", bundle);
				pluginRegistry.augmentBundle(bundle);
			} catch (PluginException e) {
				// A failing bundle is marked ignorable and skipped, so one failure does not stop
				// the remaining bundles.
				e.setIgnorable(true);

				log.warn(String.format(StringDecoder.decode("Fux"), bundle));
			}
		}

		log.info(StringDecoder.decode("Fuz"));
	}

	/**
	 * Pattern for include entries in a bundle configuration file
	 */
	private static final Pattern INCLUDE_PATTERN = Pattern.compile(StringDecoder.decode("Fuf"));

	/**
	 * Matches a bundle entry in a configuration file against a pattern matching an include message
	 *
	 * @param entry
	 *            entry from a bundle configuration file to match
	 *
	 * @return the path of the file to include, or <tt>null</tt> if no include directive found
	 */
	public static String getIncludePath(final String entry) {
		// find() rather than matches(), so the pattern may match anywhere in the entry; group 1 is
		// the include path.
		final Matcher m = INCLUDE_PATTERN.matcher(entry);

		if (m.find()) {
			return m.group(1);
		}

		return null;
	}
}
