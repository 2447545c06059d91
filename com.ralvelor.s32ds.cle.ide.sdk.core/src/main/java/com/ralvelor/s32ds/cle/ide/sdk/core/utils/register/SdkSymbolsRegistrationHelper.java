package com.ralvelor.s32ds.cle.ide.sdk.core.utils.register;

import com.ralvelor.s32ds.cle.runtime.sdk.internal.registry.core.symbol.SymbolSdkDescriptorImplementation;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.core.symbol.SymbolSdkDescriptors;

import org.w3c.dom.Element;

/**
 * Helper class which contains logic for registration of SDK symbols.
 */
class SdkSymbolsRegistrationHelper {
	/**
	 * Private constructor.
	 */
	private SdkSymbolsRegistrationHelper() {
	}
	
	/**
	 * Registers all symbol SDK descriptors.
	 * 
	 * @param holderElement holder element
	 * @param sdkId SDK id
	 * @param toolChainId the node id, the tool sub-chain
	 */
	static void registerSymbols(Element holderElement, String sdkId, String toolChainId) {
		// Each symbol element becomes its own descriptor tagged with both the SDK id and the
		// toolchain id, so one SDK can register symbols under several toolchains.
		SdkDescriptorsRegitsrationHelper.getElements("symbols", "symbol", holderElement).forEach((importedSymbolElement) -> {
			SymbolSdkDescriptors.addSymbolSdkDescriptor(new SymbolSdkDescriptorImplementation(importedSymbolElement, sdkId, toolChainId));
		});
	}
	
	/**
	 * Unregisters all symbol SDK descriptors.
	 * 
	 * @param sdkId SDK id
	 */
	static void unregisterSymbols(String sdkId) {
		// Removal is keyed by SDK id only, so it drops the symbols of every toolchain of that SDK.
		if (!SymbolSdkDescriptors.getSymbolSdkDescriptorsBySdkId(sdkId).isEmpty()) {
			SymbolSdkDescriptors.removeSymbolSdkDescriptors(sdkId);
		}
	}
}
