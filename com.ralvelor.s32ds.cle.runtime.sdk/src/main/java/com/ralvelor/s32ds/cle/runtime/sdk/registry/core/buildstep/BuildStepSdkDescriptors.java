/*
 * Keeps build-step descriptors in one static store grouped by SDK id, so an SDK's steps are added
 * one by one but dropped together.
 */
package com.ralvelor.s32ds.cle.runtime.sdk.registry.core.buildstep;

import com.ralvelor.s32ds.cle.runtime.sdk.internal.registry.core.SdkIdDescriptors;
import com.ralvelor.s32ds.cle.runtime.sdk.internal.registry.core.buildstep.BuildStepSdkDescriptorImplementation;

import java.util.List;

/** The registered SDK build steps, by SDK id. */
public class BuildStepSdkDescriptors {
	private static final SdkIdDescriptors<BuildStepSdkDescriptorImplementation> descriptors = new SdkIdDescriptors<>();

	private BuildStepSdkDescriptors() {
	}

	public static void addBuildStepSdkDescriptor(BuildStepSdkDescriptorImplementation descriptor) {
		// The key is read from the descriptor, so its own SDK id decides which group it joins.
		descriptors.add(descriptor.getSdkId(), descriptor);
	}

	public static List<BuildStepSdkDescriptorImplementation> getBuildStepSdkDescriptorsBySdkId(String sdkId) {
		return descriptors.get(sdkId);
	}

	public static void removeBuildStepSdkDescriptors(String sdkId) {
		descriptors.remove(sdkId);
	}
}
