/*
 * Holds project-to-SDK attachments in one copy-on-write list, so reads see a stable snapshot while
 * adds and removes swap in a new backing array. Lookups filter that list into fresh lists, and
 * removals match by project name and SDK id rather than by object identity.
 */
package com.ralvelor.s32ds.cle.ide.internal.sdk;

import com.ralvelor.s32ds.cle.ide.sdk.ProjectSdkDescriptor;
import com.ralvelor.s32ds.cle.ide.sdk.ProjectSdkRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/** Keeps the SDKs attached to projects in memory. */
public class ProjectSdkRegistryImplementation implements ProjectSdkRegistry {
	/**
	 * Duplicates are allowed: adding the same project and SDK twice keeps two entries, and one
	 * removal call then drops both.
	 */
	private final List<ProjectSdkDescriptor> descriptors = new CopyOnWriteArrayList<>();

	@Override
	public List<ProjectSdkDescriptor> getProjectSdkDescriptors() {
		// Returns a copy, so callers can change the result without touching the registry.
		return new ArrayList<>(descriptors);
	}

	@Override
	public List<ProjectSdkDescriptor> getProjectSdkDescriptorsByProjectName(String projectName) {
		return find(descriptor -> descriptor.getProjectName().equals(projectName));
	}

	@Override
	public List<ProjectSdkDescriptor> getProjectSdkDescriptorsBySdkId(String sdkId) {
		return find(descriptor -> descriptor.getSdkId().equals(sdkId));
	}

	@Override
	public void addProjectSdkDescriptor(ProjectSdkDescriptor descriptor) {
		descriptors.add(descriptor);
	}

	@Override
	public void removeProjectSdkDescriptor(ProjectSdkDescriptor descriptor) {
		// Compares by value, so another descriptor object with the same project name and SDK id
		// removes the stored one.
		descriptors.removeIf(attached -> attached.getProjectName().equals(descriptor.getProjectName())
				&& attached.getSdkId().equals(descriptor.getSdkId()));
	}

	@Override
	public void removeProjectSdkDescriptorsBySdkId(String sdkId) {
		descriptors.removeIf(descriptor -> descriptor.getSdkId().equals(sdkId));
	}

	private List<ProjectSdkDescriptor> find(Predicate<ProjectSdkDescriptor> filter) {
		return descriptors.stream().filter(filter).collect(Collectors.toList());
	}
}
