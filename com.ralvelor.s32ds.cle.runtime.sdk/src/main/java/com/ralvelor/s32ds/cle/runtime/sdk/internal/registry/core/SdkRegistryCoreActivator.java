/*
 * Publishes the running activator through a static field so other code can reach it; getInstance
 * returns null before start and after stop.
 */
package com.ralvelor.s32ds.cle.runtime.sdk.internal.registry.core;

import com.ralvelor.s32ds.ext.rcp.runtime.RcpBundle;

import org.osgi.framework.BundleContext;

/** Bundle activator of the SDK registry. */
public class SdkRegistryCoreActivator extends RcpBundle {

	private static SdkRegistryCoreActivator instance;

	public static SdkRegistryCoreActivator getInstance() {
		return instance;
	}

	@Override
	public void start(BundleContext bundleContext) throws Exception {
		super.start(bundleContext);
		instance = this;
	}

	@Override
	public void stop(BundleContext bundleContext) throws Exception {
		// Cleared before the superclass stops, so callers see null rather than a bundle partway
		// through stopping.
		instance = null;
		super.stop(bundleContext);
	}

	@Override
	protected String getBundleId() {
		return "com.ralvelor.s32ds.cle.runtime.sdk"; //$NON-NLS-1$
	}
}
