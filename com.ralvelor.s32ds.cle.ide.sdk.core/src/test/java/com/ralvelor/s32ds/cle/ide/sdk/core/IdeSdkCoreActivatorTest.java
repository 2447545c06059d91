/*
 * Boots the Equinox host and follows the plug-in's activator through start, stop and restart. It
 * expects the registry service to come from the provider bundle and to be the same object the
 * activator hands out. Log calls should reach the platform log under the plug-in id, with the
 * given severity and exception. The static instance should clear on stop, and the tracker should
 * pick up a service that is registered only after the activator has started.
 */
package com.ralvelor.s32ds.cle.ide.sdk.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.ralvelor.s32ds.cle.ide.internal.sdk.core.IdeSdkCoreActivator;
import com.ralvelor.s32ds.cle.ide.sdk.ProjectSdkRegistry;

import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.ServiceReference;

/** The plug-in starts in Equinox, tracks the registry service and logs under its id. */
class IdeSdkCoreActivatorTest {

	@Test
	void startTracksRegistryServiceAndLogsUnderPluginId() throws Exception {
		// Starting the host starts every core bundle in list order, so this activator has already
		// run and set its instance before it is read here.
		EclipseHost.start();
		IdeSdkCoreActivator activator = IdeSdkCoreActivator.getInstance();

		ServiceReference<ProjectSdkRegistry> reference = EclipseHost.context.getServiceReference(ProjectSdkRegistry.class);
		assertEquals("com.ralvelor.s32ds.cle.ide.sdk", reference.getBundle().getSymbolicName());
		assertSame(EclipseHost.context.getService(reference), activator.getProjectSdkRegistry());

		Exception cause = new Exception();
		List<IStatus> logged = EclipseHost.logged(() -> {
			activator.logInfo("started");
			activator.logError("failed", cause);
		});
		assertEquals(2, logged.size());
		assertEquals(IStatus.INFO, logged.get(0).getSeverity());
		assertEquals(IdeSdkCore.BUNDLE_SYMBOLIC_NAME, logged.get(0).getPlugin());
		assertEquals("started", logged.get(0).getMessage());
		assertEquals(IStatus.ERROR, logged.get(1).getSeverity());
		assertEquals(IdeSdkCore.BUNDLE_SYMBOLIC_NAME, logged.get(1).getPlugin());
		assertSame(cause, logged.get(1).getException());

		// Stopping the bundle is expected to drop the static instance to null, so code holding
		// getInstance must expect null after shutdown.
		EclipseHost.bundle(IdeSdkCore.BUNDLE_SYMBOLIC_NAME).stop();
		assertNull(IdeSdkCoreActivator.getInstance());

		// The service registered after this bundle started is tracked too
		Bundle provider = EclipseHost.bundle("com.ralvelor.s32ds.cle.ide.sdk");
		// Stopping the provider unregisters its service, so after the restart the activator can
		// only learn of the registry through a later registration event.
		provider.stop();
		EclipseHost.bundle(IdeSdkCore.BUNDLE_SYMBOLIC_NAME).start();
		provider.start();
		reference = EclipseHost.context.getServiceReference(ProjectSdkRegistry.class);
		assertSame(EclipseHost.context.getService(reference), IdeSdkCoreActivator.getInstance().getProjectSdkRegistry());
	}
}
