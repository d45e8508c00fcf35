/*
 * Checked failure of loading a bundle or plugin that carries an ignorable flag, so the catcher can
 * decide whether loading goes on without that bundle.
 */
package com.lanmetec.cpf.core.plugin;

/**
 * Thrown when a bundle or one of its plugins cannot be loaded
 */
public class PluginException extends Exception {

	private static final long serialVersionUID = 1L;

	/** Whether the failure may be skipped, so that loading goes on */
	private boolean ignorable;

	/**
	 * Constructor
	 * 
	 * @param message
	 *            what failed
	 * @param cause
	 *            the underlying failure
	 */
	public PluginException(final String message, final Throwable cause) {
		// The flag starts false; no constructor takes it, so only setIgnorable can raise it.
		super(message, cause);
	}

	/**
	 * isIgnorable
	 * 
	 * @return boolean
	 */
	public boolean isIgnorable() {
		return ignorable;
	}

	/**
	 * setIgnorable
	 * 
	 * @param ignorable
	 *            whether the failure may be skipped
	 */
	public void setIgnorable(final boolean ignorable) {
		this.ignorable = ignorable;
	}
}
