package com.ralvelor.s32ds.cle.runtime.sdk.registry.toolchain;

/** A tool chain of an SDK. */
public interface ToolChainSdkDescriptor {

	/**
	 * Key under which ToolChainSdkDescriptors files and later removes this tool chain.
	 */
	String getSdkId();
}
