package com.ralvelor.s32ds.ext.rcp.runtime;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;

/** Base activator of the product's plug-ins: statuses made and logged under the plug-in's id. */
public abstract class RcpBundle extends Plugin {

	/**
	 * @return the plug-in id of every status this bundle makes
	 */
	protected abstract String getBundleId();

	public IStatus createStatus(int severity, String message) {
		// getBundleId is asked anew for each status, so it must answer the same id every time.
		return new Status(severity, getBundleId(), message);
	}

	public IStatus createError(String message) {
		return createStatus(IStatus.ERROR, message);
	}

	public IStatus createError(String message, Throwable exception) {
		return new Status(IStatus.ERROR, getBundleId(), message, exception);
	}

	public void log(IStatus status) {
		// Logged through this plug-in's own log, so each entry stays with the bundle that made it.
		getLog().log(status);
	}

	public void logError(String message) {
		log(createError(message));
	}

	public void logError(String message, Throwable exception) {
		log(createError(message, exception));
	}

	public void logWarning(String message, Throwable exception) {
		log(new Status(IStatus.WARNING, getBundleId(), message, exception));
	}
}
