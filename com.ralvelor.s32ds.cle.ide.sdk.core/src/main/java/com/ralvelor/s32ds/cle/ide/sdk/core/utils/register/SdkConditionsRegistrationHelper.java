package com.ralvelor.s32ds.cle.ide.sdk.core.utils.register;

import org.w3c.dom.Element;

/**
 * Register or unregister the conditions defined in given SDK descriptor repository.
 * <ul>
 * <li>This class should return immediately.</li>
 * </ul>
 */
class SdkConditionsRegistrationHelper {

    /**
     * Not instantiable; only package-private static entry points are offered.
     */
    private SdkConditionsRegistrationHelper() {
    }

    /**
     * Register the conditions defined in given SDK descriptor repository.
     * 
     * @param holderElement
     *            the descriptor format element which is either 'conditions' or 'sdk'
     * @param sdkId
     *            the identifier of SDK
     * @param toolChainId
     *            the identifier of tool-chain to be selected
     */
    static void registerConditions(Element holderElement, String sdkId, String toolChainId) {
    }

    /**
     * Unregister the conditions defined in given SDK descriptor repository.
     * 
     * @param sdkId
     *            the identifier of SDK
     */
    static void unregisterConditions(String sdkId) {
    }
}
