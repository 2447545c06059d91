/*
 * Project-to-SDK link whose attributes come from an XML element and whose project name is supplied
 * separately by the caller.
 */
package com.ralvelor.s32ds.cle.ide.internal.sdk.core;

import com.ralvelor.s32ds.cle.ide.sdk.ProjectSdkDescriptor;
import com.ralvelor.s32ds.ext.rcp.registry.ElementDescriptor;

import org.w3c.dom.Element;

public class ProjectSdkDescriptorImplementation extends ElementDescriptor implements ProjectSdkDescriptor {
	private String projectName;

	public ProjectSdkDescriptorImplementation(Element element, String projectName) {
		super(element);
		addSubstitution("targetId", "id");
		this.projectName = projectName;
	}
		
	/**
	 * The source id is the constructor's project name, not anything read from the element.
	 */
	public String getSourceId() {
		return projectName;
	}

	@Override
	public String getProjectName() {
		return getSourceId();
	}

	@Override
	public String getSdkId() {
		return getTargetId();
	}
}
