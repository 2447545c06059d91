package com.ralvelor.s32ds.cle.ide.sdk.core.utils.register;

import com.ralvelor.s32ds.cle.runtime.sdk.internal.registry.core.module.ModuleSdkDescriptorImplementation;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.core.module.ModuleSdkDescriptors;

import org.w3c.dom.Element;

/**
 * Helper class for registration of Modules
 *
 */
class SdkModulesRegistrationHelper {

    /**
     * Constructor
     */
    private SdkModulesRegistrationHelper() {
        // private constructor to prevent instantiation
    }

    /**
     * Adds modules from the specified SDK element
     * 
     * @param sdkElement the element with modules
     * @param sdkId the identifier that corresponds to a SDK descriptor 
     */
    static void registerModules(Element sdkElement, String sdkId) {
        // Each module element gets its own descriptor tagged with sdkId, so unregisterModules can
        // later remove them all by that same id.
        SdkDescriptorsRegitsrationHelper.getElements("modules",
                "module", sdkElement).forEach(
                        element -> ModuleSdkDescriptors.addModuleSdkDescriptor(new ModuleSdkDescriptorImplementation(element, sdkId)));
    }

    /**
     * Unregister modules related with the specified sdkId. 
     * @param sdkId the identifier that corresponds to the SDK
     */
    static void unregisterModules(String sdkId) {
        // Removal is attempted only when at least one module descriptor is found for sdkId. With
        // none, the call is skipped.
        if (!ModuleSdkDescriptors.getModuleSdkDescriptorsBySdkId(sdkId).isEmpty()) {
            ModuleSdkDescriptors.removeModuleSdkDescriptors(sdkId);
        }
    }

}
