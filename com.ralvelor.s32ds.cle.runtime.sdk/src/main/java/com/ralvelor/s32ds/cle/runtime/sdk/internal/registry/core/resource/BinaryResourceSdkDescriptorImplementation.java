package com.ralvelor.s32ds.cle.runtime.sdk.internal.registry.core.resource;

import org.w3c.dom.Element;

/** A binary file of an SDK, read from a {@code <binaryFile>} element. */
public class BinaryResourceSdkDescriptorImplementation extends ResourceSdkDescriptorImplementation {

	public BinaryResourceSdkDescriptorImplementation(Element element, String sdkId, String toolChainId) {
		super(element, sdkId, toolChainId);
	}
}
