/*
 * Static facade over the ProjectSdkRegistry, fetched from the activator on every call, so the
 * bundle must be started first. Queries delegate straight to the registry. Add and remove
 * operations update the registry first, then log an INFO message built with NLS.bind from the
 * descriptor's project name and SDK id.
 */
package com.ralvelor.s32ds.cle.ide.sdk.core;

import com.ralvelor.s32ds.cle.ide.internal.sdk.core.IdeSdkCoreActivator;
import com.ralvelor.s32ds.cle.ide.internal.sdk.core.Messages;
import com.ralvelor.s32ds.cle.ide.sdk.ProjectSdkDescriptor;
import com.ralvelor.s32ds.cle.ide.sdk.ProjectSdkRegistry;

import java.util.List;

import org.eclipse.osgi.util.NLS;

/**
 * This is an utility class providing operations on {@link ProjectSdkDescriptor}.
 */
public class ProjectSdkDescriptors {
		
	private ProjectSdkDescriptors() {
		// hide constructor
	}
	
	public static ProjectSdkRegistry getProjectSdkRegistry() {
		return IdeSdkCoreActivator.getInstance().getProjectSdkRegistry();
	}
	
	public static List<ProjectSdkDescriptor> getProjectSdkDescriptors() {
		return getProjectSdkRegistry().getProjectSdkDescriptors();
	}
	
	public static List<ProjectSdkDescriptor> getProjectSdkDescriptorsByProjectName(String projectName) {
		return getProjectSdkRegistry().getProjectSdkDescriptorsByProjectName(projectName);
	}

	public static List<ProjectSdkDescriptor> getProjectSdkDescriptorsBySdkId(String sdkId) {
		return getProjectSdkRegistry().getProjectSdkDescriptorsBySdkId(sdkId);
	}
	
	public static ProjectSdkDescriptor getProjectSdkDescriptorBySdkId(String sdkId) {
		// Returns the first link for the SDK id in registry order, or null when there is none.
		return getProjectSdkRegistry().getProjectSdkDescriptorsBySdkId(sdkId)
				.stream().findFirst().orElse(null);
	}

	/**
	 * projectName must not be null, because equals is called on it for each candidate.
	 */
	public static ProjectSdkDescriptor getProjectSdkDescriptorBySdkIdAndProjectName(String sdkId, String projectName) {
		return getProjectSdkRegistry().getProjectSdkDescriptorsBySdkId(sdkId)
				.stream().filter(projectSdkDescriptor -> projectName.equals(projectSdkDescriptor.getProjectName()))
				.findFirst().orElse(null);
	}
	
	/**
	 * Logging happens after the registry call, so nothing is logged if that call throws.
	 */
	public static void addProjectSdkDescriptor(ProjectSdkDescriptor descriptor) {
		getProjectSdkRegistry().addProjectSdkDescriptor(descriptor);
		IdeSdkCoreActivator.getInstance().logInfo(
				NLS.bind(Messages.ProjectSdkDescriptors_register_descriptor_message, 
						descriptor.getProjectName(), descriptor.getSdkId()));
	}
	
	public static void removeProjectSdkDescriptor(ProjectSdkDescriptor descriptor) {
		getProjectSdkRegistry().removeProjectSdkDescriptor(descriptor);
		IdeSdkCoreActivator.getInstance().logInfo(
				NLS.bind(Messages.ProjectSdkDescriptors_unregister_descriptor_message, 
						descriptor.getProjectName(), descriptor.getSdkId()));
	}
	
	/**
	 * Removes every link for the SDK id at once. The log message names only the SDK id.
	 */
	public static void removeProjectSdkDescriptors(String sdkId) {
		getProjectSdkRegistry().removeProjectSdkDescriptorsBySdkId(sdkId);
		IdeSdkCoreActivator.getInstance().logInfo(
				NLS.bind(Messages.ProjectSdkDescriptors_unregister_descriptors_message, 
						sdkId));
	}
}
