/*
 * Bundle activator that, on start, publishes itself through a static singleton and opens an OSGi
 * ServiceTracker for the ProjectSdkRegistry service. getProjectSdkRegistry asks the tracker again
 * on every call while it is open, so a registry registered after start is still found. Stop closes
 * the tracker and clears every field. After that, getInstance returns null.
 */
package com.ralvelor.s32ds.cle.ide.internal.sdk.core;

import com.ralvelor.s32ds.cle.ide.sdk.ProjectSdkRegistry;
import com.ralvelor.s32ds.cle.ide.sdk.core.IdeSdkCore;
import com.ralvelor.s32ds.ext.rcp.runtime.RcpBundle;

import org.eclipse.core.runtime.IStatus;
import org.osgi.framework.BundleContext;
import org.osgi.util.tracker.ServiceTracker;

/** Bundle activator that tracks the {@link ProjectSdkRegistry} service. */
public class IdeSdkCoreActivator extends RcpBundle {

    private static IdeSdkCoreActivator instance;
    private ServiceTracker<ProjectSdkRegistry, ProjectSdkRegistry> projectSdkRegistryServiceTracker;
    private ProjectSdkRegistry projectSdkRegistryService;

    public static IdeSdkCoreActivator getInstance() {
        return instance;
    }

    @Override
    public void start(BundleContext bundleContext) throws Exception {
        super.start(bundleContext);
        // The singleton is published only after super.start succeeds, so callers never see a
        // half-started bundle.
        instance = this;
        String projectSdkRegistryClassName = ProjectSdkRegistry.class.getName();
        projectSdkRegistryServiceTracker = new ServiceTracker<>(bundleContext, projectSdkRegistryClassName, null);
        projectSdkRegistryServiceTracker.open();
        // This is null when no registry is registered yet. The value is only a cached fallback
        // that getProjectSdkRegistry overwrites.
        projectSdkRegistryService = projectSdkRegistryServiceTracker.getService();
    }

    @Override
    public void stop(BundleContext bundleContext) throws Exception {
        super.stop(bundleContext);
        // Stop assumes start ran and created the tracker. Clearing instance last leaves
        // getInstance null once the bundle has stopped.
        projectSdkRegistryServiceTracker.close();
        projectSdkRegistryServiceTracker = null;
        projectSdkRegistryService = null;
        instance = null;
    }

    public ProjectSdkRegistry getProjectSdkRegistry() {
        if (projectSdkRegistryServiceTracker != null) {
            projectSdkRegistryService = projectSdkRegistryServiceTracker.getService();
        }
        return projectSdkRegistryService;
    }

    public void logInfo(String message) {
        log(createStatus(IStatus.INFO, message));
    }

    /**
     * Uses the symbolic name constant from IdeSdkCore as this bundle's identifier.
     */
    protected String getBundleId() {
        return IdeSdkCore.BUNDLE_SYMBOLIC_NAME;
    }
}
