package com.ralvelor.s32ds.cle.ide.sdk;

import java.util.List;

/** Service keeping which SDKs are attached to which project. */
public interface ProjectSdkRegistry {

	List<ProjectSdkDescriptor> getProjectSdkDescriptors();

	List<ProjectSdkDescriptor> getProjectSdkDescriptorsByProjectName(String projectName);

	List<ProjectSdkDescriptor> getProjectSdkDescriptorsBySdkId(String sdkId);

	void addProjectSdkDescriptor(ProjectSdkDescriptor descriptor);

	/** Removes the attachments of the same project and SDK as the descriptor. */
	void removeProjectSdkDescriptor(ProjectSdkDescriptor descriptor);

	void removeProjectSdkDescriptorsBySdkId(String sdkId);
}
