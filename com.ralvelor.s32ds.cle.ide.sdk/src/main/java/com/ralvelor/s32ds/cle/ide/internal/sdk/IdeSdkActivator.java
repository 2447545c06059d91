/*
 * Starts the bundle through the base plug-in activator, then registers one new
 * ProjectSdkRegistryImplementation as the OSGi service for ProjectSdkRegistry, with no service
 * properties.
 */
package com.ralvelor.s32ds.cle.ide.internal.sdk;

import com.ralvelor.s32ds.cle.ide.sdk.ProjectSdkRegistry;
import com.ralvelor.s32ds.ext.rcp.runtime.RcpBundle;

import org.osgi.framework.BundleContext;

/** Bundle activator that registers the {@link ProjectSdkRegistry} service. */
public class IdeSdkActivator extends RcpBundle {

	@Override
	public void start(BundleContext bundleContext) throws Exception {
		super.start(bundleContext);
		bundleContext.registerService(ProjectSdkRegistry.class, new ProjectSdkRegistryImplementation(), null);
	}

	@Override
	protected String getBundleId() {
		// The plug-in id that the base class stamps on each status it creates and logs.
		return "com.ralvelor.s32ds.cle.ide.sdk"; //$NON-NLS-1$
	}
}
