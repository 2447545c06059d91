package com.ralvelor.s32ds.cle.runtime.sdk.registry.core.hardware;

import com.ralvelor.s32ds.cle.runtime.sdk.internal.registry.core.SdkIdDescriptors;

import org.w3c.dom.Element;

/** The hardware that registered SDKs describe, by SDK id. */
public class HardwareSdkDescriptors {
	private static final SdkIdDescriptors<Element> descriptors = new SdkIdDescriptors<>();

	private HardwareSdkDescriptors() {
	}

	/**
	 * @param sdkElement the {@code <sdk>} element describing the hardware, with its id
	 */
	public static void addHardwareSdkDescriptors(Element sdkElement) {
		// The id attribute is the key that removeHardwareSdkDescriptors later removes by, so it
		// must match the id given there.
		descriptors.add(sdkElement.getAttribute("id"), sdkElement); //$NON-NLS-1$
	}

	public static void removeHardwareSdkDescriptors(String sdkId) {
		descriptors.remove(sdkId);
	}
}
