/*
 * Keeps resource descriptors in one static store grouped by SDK id, and builds descriptors from
 * manifest elements, picking the class from the element's name.
 */
package com.ralvelor.s32ds.cle.runtime.sdk.registry.core.resource;

import com.ralvelor.s32ds.cle.runtime.sdk.internal.registry.core.SdkIdDescriptors;
import com.ralvelor.s32ds.cle.runtime.sdk.internal.registry.core.resource.BinaryResourceSdkDescriptorImplementation;
import com.ralvelor.s32ds.cle.runtime.sdk.internal.registry.core.resource.ResourceSdkDescriptorImplementation;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.resource.ResourceSdkDescriptor;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.resource.ResourceSdkKind;

import java.util.List;

import org.w3c.dom.Element;

/** The registered SDK resources, by SDK id. */
public class ResourceSdkDescriptors {
	private static final SdkIdDescriptors<ResourceSdkDescriptor> descriptors = new SdkIdDescriptors<>();

	private ResourceSdkDescriptors() {
	}

	public static void addResourceSdkDescriptor(ResourceSdkDescriptor descriptor) {
		// Filed under the descriptor's own SDK id, so both add methods feed the same store.
		descriptors.add(descriptor.getSdkId(), descriptor);
	}

	/**
	 * Registers the resource that a resource element declares.
	 *
	 * @param element     the resource element
	 * @param sdkId       the SDK id
	 * @param toolChainId the tool chain id
	 */
	public static void addResourceSdkDescriptor(Element element, String sdkId, String toolChainId) {
		// ResourceSdkKind.of never returns null, falling back to UNRECOGNIZED_RESOURCE; so a
		// binaryFile element gives a BinaryResourceSdkDescriptorImplementation, while any other
		// name, even an unknown one such as foo, gives the plain
		// ResourceSdkDescriptorImplementation.
		addResourceSdkDescriptor(ResourceSdkKind.BINARY_FILE == ResourceSdkKind.of(element.getNodeName())
				? new BinaryResourceSdkDescriptorImplementation(element, sdkId, toolChainId)
				: new ResourceSdkDescriptorImplementation(element, sdkId, toolChainId));
	}

	public static List<ResourceSdkDescriptor> getResourceSdkDescriptorsBySdkId(String sdkId) {
		return descriptors.get(sdkId);
	}

	public static void removeResourceSdkDescriptors(String sdkId) {
		// Drops every resource of the SDK at once, whatever its kind or tool chain.
		descriptors.remove(sdkId);
	}
}
