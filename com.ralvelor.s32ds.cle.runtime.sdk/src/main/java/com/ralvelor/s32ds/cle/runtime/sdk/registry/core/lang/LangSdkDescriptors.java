/*
 * Keeps language descriptors in one static store grouped by SDK id; each is filed under its own
 * SDK id and removed with its whole group.
 */
package com.ralvelor.s32ds.cle.runtime.sdk.registry.core.lang;

import com.ralvelor.s32ds.cle.runtime.sdk.internal.registry.core.SdkIdDescriptors;
import com.ralvelor.s32ds.cle.runtime.sdk.internal.registry.core.lang.LangSdkDescriptorImplementation;

import java.util.List;

/** The registered SDK languages, by SDK id. */
public class LangSdkDescriptors {
	private static final SdkIdDescriptors<LangSdkDescriptorImplementation> descriptors = new SdkIdDescriptors<>();

	private LangSdkDescriptors() {
	}

	public static void addLangSdkDescriptor(LangSdkDescriptorImplementation descriptor) {
		// The key comes from the descriptor, which takes it from the id attribute of its sdk
		// element.
		descriptors.add(descriptor.getSdkId(), descriptor);
	}

	public static List<LangSdkDescriptorImplementation> getLangSdkDescriptorsBySdkId(String sdkId) {
		return descriptors.get(sdkId);
	}

	public static void removeLangSdkDescriptors(String sdkId) {
		descriptors.remove(sdkId);
	}
}
