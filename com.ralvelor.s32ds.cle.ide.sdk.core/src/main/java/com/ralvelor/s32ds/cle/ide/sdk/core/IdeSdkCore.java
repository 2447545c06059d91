/*
 * Returns the SDK descriptors attached to a project. It finds that project's links by name and
 * resolves each link's SDK id through SdkDescriptors.
 */
package com.ralvelor.s32ds.cle.ide.sdk.core;

import com.ralvelor.s32ds.cle.runtime.sdk.registry.SdkDescriptor;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.core.SdkDescriptors;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IProject;

/** Utility class giving access to the SDKs attached to projects. */
public class IdeSdkCore {
    /** Symbolic name of this bundle. */
    public static final String BUNDLE_SYMBOLIC_NAME = "com.ralvelor.s32ds.cle.ide.sdk.core"; //$NON-NLS-1$	
    public static final String PROJ_DIR_PATH = "ProjDirPath"; //$NON-NLS-1$

    private IdeSdkCore() {
        // hide constructor
    }

    public static List<SdkDescriptor> getSdkDescriptors(IProject project) {
        // Null, closed or missing projects yield an empty list, and the registry is not consulted.
        if(project == null || !project.isAccessible()) {
            return Collections.emptyList();
        }
        // Produces one entry per link, in registry order, so two links to the same SDK give two
        // entries.
        return ProjectSdkDescriptors.getProjectSdkDescriptorsByProjectName(project.getName()).stream()
                .map(pd -> SdkDescriptors.getSdkDescriptor(pd.getSdkId()))
                .collect(Collectors.toList());
    }
}
