package com.ralvelor.s32ds.cle.ide.sdk.core.utils.register;

import com.ralvelor.s32ds.cle.runtime.sdk.internal.registry.core.buildstep.BuildStepSdkDescriptorImplementation;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.core.buildstep.BuildStepSdkDescriptors;

import org.w3c.dom.Element;

/**
 * Register or unregister the build steps defined in given SDK descriptors.
 *
 */
class SdkBuildStepsRegistrationHelper {

    /**
     * Not instantiable; it is used through its static methods from the same package.
     */
    private SdkBuildStepsRegistrationHelper() {
    }

    /**
     * Register the build steps defined in given SDK descriptors. Retrieve BuildStepDescriptors from preBuildSteps and
     * postBuildSteps elements. Spot those were defined as elements of a buildSteps element.
     * 
     * @param sdkElement
     *            the descriptor format element which is 'sdk'
     * @param sdkId
     *            the identifier of SDK
     */
    static void registerBuildSteps(Element sdkElement, String sdkId) {
        // process preBuildSteps
        SdkDescriptorsRegitsrationHelper.getElements("buildSteps", "preBuildStep", sdkElement).forEach( //$NON-NLS-1$//$NON-NLS-2$
                element -> BuildStepSdkDescriptors
                        .addBuildStepSdkDescriptor(new BuildStepSdkDescriptorImplementation(element, sdkId)));

        // process postBuildSteps
        SdkDescriptorsRegitsrationHelper.getElements("buildSteps", "postBuildStep", sdkElement).forEach( //$NON-NLS-1$//$NON-NLS-2$
                element -> BuildStepSdkDescriptors
                        .addBuildStepSdkDescriptor(new BuildStepSdkDescriptorImplementation(element, sdkId)));
    }

    /**
     * Unregister the build steps defined in given SDK descriptor repository.
     * 
     * @param sdkId
     *            the identifier of SDK
     */
    static void unregisterBuildSteps(String sdkId) {
        // Removal runs only when descriptors exist for sdkId. Unregistering an unknown or already
        // removed SDK changes nothing.
        if (!BuildStepSdkDescriptors.getBuildStepSdkDescriptorsBySdkId(sdkId).isEmpty()) {
            BuildStepSdkDescriptors.removeBuildStepSdkDescriptors(sdkId);
        }
    }
}
