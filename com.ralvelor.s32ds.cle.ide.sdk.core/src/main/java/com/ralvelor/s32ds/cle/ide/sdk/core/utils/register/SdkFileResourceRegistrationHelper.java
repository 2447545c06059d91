/*
 * Turns one file element of an SDK descriptor into a resource descriptor and appends it to the
 * caller's list, skipping elements whose kind is an action; binary files get the binary
 * descriptor, every other kind gets the general one.
 */
package com.ralvelor.s32ds.cle.ide.sdk.core.utils.register;

import com.ralvelor.s32ds.cle.runtime.sdk.internal.registry.core.resource.BinaryResourceSdkDescriptorImplementation;
import com.ralvelor.s32ds.cle.runtime.sdk.internal.registry.core.resource.ResourceSdkDescriptorImplementation;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.resource.ResourceSdkDescriptor;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.resource.ResourceSdkKind;

import java.util.List;

import org.w3c.dom.Element;

/**
 * Utility class used in registration phase to retrieve file and binary resources, skipping actions
 *
 */
class SdkFileResourceRegistrationHelper {

    private SdkFileResourceRegistrationHelper() {
    }

    /**
     * Adds at most one entry to the caller's list and returns nothing, so an action element leaves
     * the list unchanged.
     */
    static void createFileResources(Element fileElement, String sdkId, String toolChainId,
            List<ResourceSdkDescriptor> resourceDescriptors) {
        // The kind comes from the element's tag name alone.
        ResourceSdkKind resourceKind = ResourceSdkKind.of(fileElement.getNodeName());
        if (!resourceKind.isAction()) {
            if (ResourceSdkKind.BINARY_FILE == resourceKind) {
                resourceDescriptors
                        .add(new BinaryResourceSdkDescriptorImplementation(fileElement, sdkId, toolChainId));
            } else {
                resourceDescriptors.add(new ResourceSdkDescriptorImplementation(fileElement, sdkId, toolChainId));
            }
        }
    }

}
