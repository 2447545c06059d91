/*
 * Keeps environment descriptors in one static store grouped by SDK id, with one lookup for the
 * whole group and one for a single descriptor.
 */
package com.ralvelor.s32ds.cle.runtime.sdk.registry.core.environment;

import com.ralvelor.s32ds.cle.runtime.sdk.internal.registry.core.SdkIdDescriptors;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.environment.EnvironmentSdkDescriptor;

import java.util.List;

/** The registered SDK environments, by SDK id. */
public class EnvironmentSdkDescriptors {
	private static final SdkIdDescriptors<EnvironmentSdkDescriptor> descriptors = new SdkIdDescriptors<>();

	private EnvironmentSdkDescriptors() {
	}

	public static void addEnvironmentSdkDescriptor(EnvironmentSdkDescriptor descriptor) {
		descriptors.add(descriptor.getSdkId(), descriptor);
	}

	public static EnvironmentSdkDescriptor getEnvironmentSdkDescriptorBySdkId(String sdkId) {
		// Answers the first descriptor in the list the store returns for the id, or null when that
		// list is empty.
		return getEnvironmentSdkDescriptorsBySdkId(sdkId).stream().findFirst().orElse(null);
	}

	public static List<EnvironmentSdkDescriptor> getEnvironmentSdkDescriptorsBySdkId(String sdkId) {
		return descriptors.get(sdkId);
	}

	public static void removeEnvironmentSdkDescriptors(String sdkId) {
		descriptors.remove(sdkId);
	}
}
