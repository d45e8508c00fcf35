/*
 * Extends the base application: after the base platform setup, it turns night mode off, registers
 * itself with BackGroundHelper for foreground and background callbacks, caches the logging plugin
 * and the permissions helper, and copies a boolean app value into Configuration. Each callback
 * updates the foreground and background flags, logs a lifecycle event when logging is allowed, and
 * fires an EventManager event. The permissionsUtils.isPermissionAction flag suppresses one
 * transition and is cleared at the end of every callback.
 */
package com.lanmetec.mbank.app.ui.support;

import androidx.appcompat.app.AppCompatDelegate;

import com.lanmetec.cpas.core.android.util.AppUtils;
import com.lanmetec.cpf.core.config.Configuration;
import com.lanmetec.cpf.core.event.EventManager;
import com.lanmetec.cpf.core.plugin.PluginRegistry;
import com.lanmetec.cpf.core.ui.android.CPFApplication;
import com.lanmetec.cpf.logging.model.EventData;
import com.lanmetec.cpf.logging.service.LoggingService;
import com.lanmetec.mbank.app.support.util.RuntimePermissionsUtils;
import com.lanmetec.mbank.app.ui.support.bootstrap.MBankAccountUIResourceBootstrapper;
import com.lanmetec.mbank.app.ui.support.helper.BackGroundHelper;
import com.lanmetec.mbank.app.ui.support.settings.biometric.MBankBiometricSettingManager;
import com.moxtra.mepsdk.MEPClient;

import decoder.strings.StringDecoder;

/**
 * MBank Application Entry Point
 * 
 *
 */
public class MBankApplication extends CPFApplication implements BackGroundHelper.LifecycleActivityListener {

    /**
     * Assigned near the end of onCreate, so getmInstance returns null before onCreate has run.
     */
    private static MBankApplication mInstance;
    private boolean isInForeground;
    private boolean isInBackground;
    /**
     * Defaults to false; only when it is set to true does a background transition fire the extra
     * event and rewrite a configuration property.
     */
    private boolean signOffAtHibernate = false;
    private LoggingService loggingService;
    private RuntimePermissionsUtils permissionsUtils;

    public static final String EVENT_APP_TO_FOREGROUND = StringDecoder.decode("pEh5");
    private static final String APP_LIFE_CYCLE_FEATURE_ID = StringDecoder.decode("pEh4");

    private static final String APPLICATION_HIBERNATE = StringDecoder.decode("pEhz");
    private static final String APPLICATION_RESUME = StringDecoder.decode("pEh6");

    private MBankBiometricSettingManager biometricSettingManager;

    /**
     * onCreate Registers the Background listener that is notified when the application
     * moves between background and foreground
     */
    @Override
    public void onCreate() {
        // Must run first, because the base onCreate sets the Platform, applicationContext and the
        // PluginRegistry that the following lines use.
        super.onCreate();

        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        // After this registration, BackGroundHelper delivers transitions to onBecameForeground and
        // onBecameBackground on this instance.
        BackGroundHelper.get(this).registerListener(this);
        // This may be null if no logging plugin is registered, so both callbacks check it before
        // use.
        loggingService = PluginRegistry.get().getPlugin(LoggingService.class);
        permissionsUtils = RuntimePermissionsUtils.getInstance();
        biometricSettingManager = new MBankBiometricSettingManager();

        Configuration configuration = Configuration.get();
        boolean propertyValue = AppUtils.getBooleanValue(applicationContext,
                StringDecoder.decode("pEhU"));
        configuration.setProperty(StringDecoder.decode("pEhi"), propertyValue);
        mInstance = this;

        MEPClient.initialize(this);
    }

    public static MBankApplication getmInstance() {
        return mInstance;
    }

    public void setSignOffAtHibernate(final boolean isSignOffAtHibernate) {
        signOffAtHibernate = isSignOffAtHibernate;
    }

    public void setIsInBackground(boolean isInBackground) {
        this.isInBackground = isInBackground;
    }

    public boolean isInBackground() {
        return this.isInBackground;
    }

    public void setIsInForeground(boolean isInForeground) {
        this.isInForeground = isInForeground;
    }

    public boolean isInForeground() {
        return this.isInForeground;
    }

    @Override
    public void onBecameForeground() {
        // While isPermissionAction is true, the whole transition is skipped: the flags stay as
        // they are, and nothing is logged or fired.
        if (!permissionsUtils.isPermissionAction) {
            isInBackground = false;
            isInForeground = true;
            EventData applicationEventData = new EventData(
                    StringDecoder.decode("pEhZ"),
                    StringDecoder.decode("pEhq"),
                    StringDecoder.decode("pEhd"));
            // The event is logged only if the service exists, has a provider and allows logging;
            // otherwise the built EventData is discarded.
            if (loggingService != null && loggingService.getProvider() != null) {
                if (loggingService.allowLogging()) {
                    loggingService.logEvent(applicationEventData);
                }
            }
            EventManager.getInstance().fireEvent(StringDecoder.decode("pEhy"));
        }
        // The flag is cleared on every call, so one set flag suppresses only the next callback,
        // whether it is a foreground or a background one.
        permissionsUtils.isPermissionAction = false;
    }

    @Override
    public void onBecameBackground() {
        if (!permissionsUtils.isPermissionAction) {
            // This branch fires the event first and then stores the app's boolean value in
            // Configuration.
            if (signOffAtHibernate) {
                EventManager.getInstance().fireEvent(StringDecoder.decode("pEhG"));
                Configuration configuration = Configuration.get();
                boolean propertyValue = AppUtils.getBooleanValue(applicationContext,
                        StringDecoder.decode("pEhw"));
                configuration.setProperty(StringDecoder.decode("pEh8"),
                        propertyValue);
            }
            // This runs on every background transition that is not suppressed, whether or not
            // signOffAtHibernate is set.
            MBankAccountUIResourceBootstrapper.getInstance().logHeroImageActivity();
            isInBackground = true;
            isInForeground = false;
            EventData applicationEventData = new EventData(
                    StringDecoder.decode("pEh0"),
                    StringDecoder.decode("pEh3"),
                    StringDecoder.decode("pEhT"));
            if (loggingService != null && loggingService.getProvider() != null) {
                if (loggingService.allowLogging()) {
                    loggingService.logEvent(applicationEventData);
                }
            }
        }
        permissionsUtils.isPermissionAction = false;
    }
}
