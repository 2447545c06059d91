/*
 * Keeps tool-chain symbol descriptors in one static store grouped by SDK id; the tool chain id
 * they carry plays no part in the grouping.
 */
package com.ralvelor.s32ds.cle.runtime.sdk.registry.core.symbol;

import com.ralvelor.s32ds.cle.runtime.sdk.internal.registry.core.SdkIdDescriptors;
import com.ralvelor.s32ds.cle.runtime.sdk.internal.registry.core.symbol.SymbolSdkDescriptorImplementation;

import java.util.List;

/** The registered SDK symbols, by SDK id. */
public class SymbolSdkDescriptors {
	private static final SdkIdDescriptors<SymbolSdkDescriptorImplementation> descriptors = new SdkIdDescriptors<>();

	private SymbolSdkDescriptors() {
	}

	public static void addSymbolSdkDescriptor(SymbolSdkDescriptorImplementation descriptor) {
		// Symbols of different tool chains of one SDK land in the same group.
		descriptors.add(descriptor.getSdkId(), descriptor);
	}

	public static List<SymbolSdkDescriptorImplementation> getSymbolSdkDescriptorsBySdkId(String sdkId) {
		return descriptors.get(sdkId);
	}

	public static void removeSymbolSdkDescriptors(String sdkId) {
		descriptors.remove(sdkId);
	}
}
