/*
 * Process-wide holder of one mutable flag marking a runtime permission request in progress.
 */
package com.lanmetec.mbank.app.support.util;

/**
 * Runtime permission state of the application
 */
public class RuntimePermissionsUtils {

    /**
     * Created eagerly; every caller of getInstance shares this object and so the one flag.
     */
    private static final RuntimePermissionsUtils instance = new RuntimePermissionsUtils();

    /** Set while a permission request moves the app between foreground and background */
    public boolean isPermissionAction;

    private RuntimePermissionsUtils() {
    }

    public static RuntimePermissionsUtils getInstance() {
        return instance;
    }
}
