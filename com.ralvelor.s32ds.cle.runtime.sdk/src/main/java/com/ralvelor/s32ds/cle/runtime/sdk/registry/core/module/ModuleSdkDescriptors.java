/*
 * Keeps module descriptors in one static store grouped by SDK id, so all modules of one SDK are
 * fetched or removed together.
 */
package com.ralvelor.s32ds.cle.runtime.sdk.registry.core.module;

import com.ralvelor.s32ds.cle.runtime.sdk.internal.registry.core.SdkIdDescriptors;
import com.ralvelor.s32ds.cle.runtime.sdk.internal.registry.core.module.ModuleSdkDescriptorImplementation;

import java.util.List;

/** The registered SDK modules, by SDK id. */
public class ModuleSdkDescriptors {
	private static final SdkIdDescriptors<ModuleSdkDescriptorImplementation> descriptors = new SdkIdDescriptors<>();

	private ModuleSdkDescriptors() {
	}

	public static void addModuleSdkDescriptor(ModuleSdkDescriptorImplementation descriptor) {
		// The key is the SDK id the descriptor was built with, not one the caller passes.
		descriptors.add(descriptor.getSdkId(), descriptor);
	}

	public static List<ModuleSdkDescriptorImplementation> getModuleSdkDescriptorsBySdkId(String sdkId) {
		return descriptors.get(sdkId);
	}

	public static void removeModuleSdkDescriptors(String sdkId) {
		descriptors.remove(sdkId);
	}
}
