package com.ralvelor.s32ds.cle.ide.sdk;

/** An SDK attached to a project. */
public interface ProjectSdkDescriptor {

	String getProjectName();

	String getSdkId();
}
