package com.ralvelor.s32ds.cle.ide.sdk.core.utils.register;

import com.ralvelor.s32ds.cle.runtime.sdk.registry.core.hardware.HardwareSdkDescriptors;

import java.util.Objects;

import org.w3c.dom.Element;

/**
 * Helper class for registration of hardware for SDK
 *
 */
class SdkHardwareRegistrationHelper {

    /**
     * Constructor
     */
    private SdkHardwareRegistrationHelper() {
        // private constructor to prevent instantiation

    }

    /**
     * Adds Hardware SDK information from the specified SDK element
     * 
     * @param sdkElement the element with Hardware SDK information
     * @param sdkId the identifier that corresponds to a SDK descriptor
     */
    static void registerHardware(Element sdkElement, String sdkId) {
        // An id already on the element takes precedence. sdkId only fills a missing one, and a
        // null sdkId counts as empty. The id is written into the caller's element.
        if (sdkElement.getAttribute("id").isEmpty()
                && !Objects.toString(sdkId, "").isEmpty()) {
            sdkElement.setAttribute("id", sdkId);
        }
        // Re-read after the possible update. With neither id present, nothing is registered.
        if (!sdkElement.getAttribute("id").isEmpty()) {
            HardwareSdkDescriptors.addHardwareSdkDescriptors(sdkElement);
        }
    }

    /**
     * Unregister hardware SDK related with the specified sdkId. 
     * @param sdkId the identifier that corresponds to the SDK
     */
    static void unregisterHardware(String sdkId) {
        HardwareSdkDescriptors.removeHardwareSdkDescriptors(sdkId);
    }
}
