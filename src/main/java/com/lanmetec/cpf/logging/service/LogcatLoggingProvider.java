/*
 * LoggingProvider that writes each event to Logcat at info level under one fixed tag.
 */
package com.lanmetec.cpf.logging.service;

import android.util.Log;

import com.lanmetec.cpf.logging.model.EventData;

/**
 * LoggingProvider writing each event to Logcat
 */
public class LogcatLoggingProvider implements LoggingProvider {

	/** Logcat tag of the events */
	public static final String TAG = "CPFEvent";

	/**
	 * logEvent
	 * 
	 * @param eventData
	 *            the event to write
	 */
	@Override
	public void logEvent(final EventData eventData) {
		// Example: AccountUI, HeroImage and Activity give the message AccountUI HeroImage
		// Activity.
		Log.i(TAG, eventData.getCategory() + " " + eventData.getAction() + " " + eventData.getLabel());
	}
}
