/*
 * Robolectric tests of CPFApplication's bundle start-up: configured bundles load and register
 * their plugins, configuration files that are repeated, missing, empty or not a list yield
 * nothing, and a failing bundle is skipped while the next still loads.
 */
package com.lanmetec.cpf.core.ui.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.lanmetec.cpf.core.BundleResourceLoader;
import com.lanmetec.cpf.core.Platform;
import com.lanmetec.cpf.core.plugin.PluginRegistry;
import com.lanmetec.cpf.logging.service.LoggingProvider;
import com.lanmetec.cpf.logging.service.LoggingService;
import com.lanmetec.mbank.app.ui.support.MBankApplication;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CPFApplicationTest {

	@Test
	public void appStartLoadsTheConfiguredBundles() {
		final MBankApplication app = (MBankApplication) RuntimeEnvironment.getApplication();

		assertArrayEquals(new String[] { "cpf-logging" }, app.getBundleIds());
		assertNotNull(PluginRegistry.get().getPlugin(LoggingService.class));
		assertNotNull(PluginRegistry.get().getPlugin(LoggingProvider.class));
		assertEquals(app, MBankApplication.getmInstance());
	}

	@Test
	public void configurationFilesMetAgainMissingOrMalformedOnlyWarn() {
		final List<String> includePath = new ArrayList<>();
		includePath.add("bundles.json");

		// A file already on the include path counts as met again and gives an empty list.
		assertTrue(CPFApplication.processBundleConfiguration("bundles.json", includePath).isEmpty());
		assertEquals(0, CPFApplication.processBundleConfiguration("missing.json").length);
		// A JSON object, not a list
		assertEquals(0, CPFApplication.processBundleConfiguration("cpf-logging.json").length);
		// Three warnings: one each for the repeated, the missing and the malformed file.
		assertEquals(3, ShadowLog.getLogsForTag("CPFApplication").stream()
				.filter(item -> item.type == Log.WARN).count());
	}

	@Test
	public void anEmptyConfigurationFileAddsNothingAndItsReaderIsClosed() {
		final StringReader empty = new StringReader("");
		// Replaces the process Platform with one whose loader hands out this single empty reader
		// for any path.
		Platform.set(new Platform() {
			@Override
			public BundleResourceLoader getBundleResourceLoader() {
				return path -> empty;
			}
		});

		assertEquals(0, CPFApplication.processBundleConfiguration("empty.json").length);
		// A closed StringReader throws IOException on read, which shows processBundleConfiguration
		// closed it.
		assertThrows(IOException.class, () -> empty.read());
	}

	@Test
	public void aFailingBundleIsSkippedAndTheNextOneLoads() {
		final CPFApplication app = (CPFApplication) RuntimeEnvironment.getApplication();
		// A fresh registry, so any plugin found can only come from this loadBundles call and not
		// from start-up.
		final PluginRegistry registry = new PluginRegistry();

		app.loadBundles(new String[] { "missing", "cpf-logging" }, registry);

		assertNotNull(registry.getPlugin(LoggingService.class));
		// Only the missing bundle warns, and its failure does not stop cpf-logging from loading.
		assertEquals(1, ShadowLog.getLogsForTag("CPFApplication").stream()
				.filter(item -> item.type == Log.WARN).count());
	}
}
