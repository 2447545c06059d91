package com.ralvelor.s32ds.cle.runtime.sdk.registry.environment;

/** The {@code <env>} of an SDK. */
public interface EnvironmentSdkDescriptor {

	/**
	 * Key by which this environment relates to its registered SDK.
	 */
	String getSdkId();

	/** @return the name of the build variable for the SDK root */
	String getName();
}
