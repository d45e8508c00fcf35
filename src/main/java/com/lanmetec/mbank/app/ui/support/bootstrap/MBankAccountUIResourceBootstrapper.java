/*
 * Singleton that logs the hero image event through a LoggingService found in the PluginRegistry.
 */
package com.lanmetec.mbank.app.ui.support.bootstrap;

import com.lanmetec.cpf.core.plugin.PluginRegistry;
import com.lanmetec.cpf.logging.model.EventData;
import com.lanmetec.cpf.logging.service.LoggingService;

/**
 * Resources of the account screens
 */
public class MBankAccountUIResourceBootstrapper {

    private static final MBankAccountUIResourceBootstrapper instance = new MBankAccountUIResourceBootstrapper();

    private MBankAccountUIResourceBootstrapper() {
    }

    public static MBankAccountUIResourceBootstrapper getInstance() {
        return instance;
    }

    /**
     * Logs the hero image activity through the LoggingService plugin, when it has a provider and
     * logging is allowed
     */
    public void logHeroImageActivity() {
        // LoggingService is looked up as a plugin itself, so nothing is logged unless a loaded
        // bundle registered it.
        LoggingService loggingService = PluginRegistry.get().getPlugin(LoggingService.class);
        // Checks run in order, service, provider, then the Configuration switch, and the first
        // that fails ends the call without logging.
        if (loggingService != null && loggingService.getProvider() != null && loggingService.allowLogging()) {
            loggingService.logEvent(new EventData("AccountUI", "HeroImage", "Activity"));
        }
    }
}
