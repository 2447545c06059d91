/*
 * Keeps tool-chain descriptors in one static store grouped by SDK id, so all tool chains of an SDK
 * are fetched or removed together.
 */
package com.ralvelor.s32ds.cle.runtime.sdk.registry.core.toolchain;

import com.ralvelor.s32ds.cle.runtime.sdk.internal.registry.core.SdkIdDescriptors;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.toolchain.ToolChainSdkDescriptor;

import java.util.List;

/** The registered SDK tool chains, by SDK id. */
public class ToolChainSdkDescriptors {
	private static final SdkIdDescriptors<ToolChainSdkDescriptor> descriptors = new SdkIdDescriptors<>();

	private ToolChainSdkDescriptors() {
	}

	public static void addToolChainSdkDescriptor(ToolChainSdkDescriptor descriptor) {
		// Root and non-root tool chains of an SDK share one group, keyed by the descriptor's SDK
		// id.
		descriptors.add(descriptor.getSdkId(), descriptor);
	}

	public static List<ToolChainSdkDescriptor> getToolChainSdkDescriptorsBySdkId(String sdkId) {
		return descriptors.get(sdkId);
	}

	public static void removeToolChainSdkDescriptors(String sdkId) {
		descriptors.remove(sdkId);
	}
}
