package com.ralvelor.s32ds.cle.ide.sdk.core.utils.register;

import org.w3c.dom.Element;

/**
 * Register or unregister the actions defined in given SDK descriptor repository.
 * <ul>
 * <li>This class should return immediately.</li>
 * </ul>
 */
class SdkActionsRegistrationHelper {

    /**
     * Not instantiable; only package-private static entry points are offered.
     */
    private SdkActionsRegistrationHelper() {
    }

    /**
     * Register the actions defined in given SDK descriptor repository.
     * 
     * @param holderElement
     *            the descriptor format element which is either 'actions' or 'sdk'
     * @param sdkId
     *            the identifier of SDK
     * @param toolChainId
     *            the identifier of tool-chain to be selected
     */
    static void registerActions(Element holderElement, String sdkId, String toolChainId) {
    }

    /**
     * Unregister the actions defined in given SDK descriptor repository.
     * 
     * @param sdkId
     *            the identifier of SDK
     */
    static void unregisterActions(String sdkId) {
    }
}
