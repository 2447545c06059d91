package com.ralvelor.s32ds.cle.runtime.sdk.registry.resource;

import java.util.Set;

/** A file or folder of an SDK; text getters answer "" when the attribute is absent. */
public interface ResourceSdkDescriptor {

	/**
	 * Key under which ResourceSdkDescriptors files and later removes this resource.
	 */
	String getSdkId();

	String getToolChainId();

	ResourceSdkKind getKind();

	/** @return the absolute path of the resource */
	String getPath();

	boolean isCopy();

	String getCopyToProjectPath();

	String getRenameTo();

	String getLangId();

	Set<String> getConfigurations();

	String getConditionRef();
}
