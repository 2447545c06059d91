/*
 * Keeps the platform elements of SDKs in one static store grouped by SDK id, offering only adding
 * and removing.
 */
package com.ralvelor.s32ds.cle.runtime.sdk.registry.core.platform;

import com.ralvelor.s32ds.cle.runtime.sdk.internal.registry.core.SdkIdDescriptors;

import org.w3c.dom.Element;

/** The {@code <platform>} elements of registered SDKs, by SDK id. */
public class PlatformSdkDescriptors {
	private static final SdkIdDescriptors<Element> descriptors = new SdkIdDescriptors<>();

	private PlatformSdkDescriptors() {
	}

	public static void addPlatformSdkDescriptors(Element platformElement, String sdkId) {
		// The key is the id the caller passes, not one read from the element.
		descriptors.add(sdkId, platformElement);
	}

	public static void removePlatformSdkDescriptors(String sdkId) {
		descriptors.remove(sdkId);
	}
}
