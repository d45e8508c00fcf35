package com.lanmetec.mbank.app.ui.support.settings.biometric;

/**
 * Biometric settings of the application
 */
public class MBankBiometricSettingManager {
}
