package com.ralvelor.s32ds.cle.ide.sdk.core.utils.register;

import com.ralvelor.s32ds.cle.runtime.sdk.internal.registry.core.toolchain.ToolChainSdkDescriptorImplementation;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.core.toolchain.ToolChainSdkDescriptors;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.toolchain.ToolChainSdkDescriptor;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.stream.Collectors;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Helper class which contains logic for registration of SDK tool-chains.
 */
class SdkToolChainsRegistrationHelper {
	/**
	 * Private constructor.
	 */
	private SdkToolChainsRegistrationHelper() {
	}
	
	/**
	 * Registers all tool-chains which are part of currently processed SDK.
	 * 
	 * @param sdkElement element with SDK manifest information
	 * @param sdkId SDK id
	 */
	static void registerToolChains(Element sdkElement, String sdkId) {
		Document document = sdkElement.getOwnerDocument();
		
		String toolChainsAttributeValue = sdkElement.getAttribute("toolchains");
		// Ids are trimmed and collected into a set, so "a, b ,a" yields the two roots "a" and "b".
		// The iteration order of the set is not fixed.
		Set<String> rootToolChainsIds = Arrays.stream(toolChainsAttributeValue.split(","))
			.map(String::trim)
			.collect(Collectors.toSet());
		// If toolchains attribute is not set for SDK, the SDK is considered as belonging to default root toolchain which has id equal to empty string.
		rootToolChainsIds = !rootToolChainsIds.isEmpty() ? rootToolChainsIds : Collections.singleton("");
		
		for (String rootToolChainId : rootToolChainsIds) {
			// The root element is created but never attached to the document, so the toolchain
			// search below does not find it again.
			Element rootToolChainElement = document.createElement("toolchain");
			rootToolChainElement.setAttribute("id", rootToolChainId);
	
			// Indicate that the toolchain is root one.
			ToolChainSdkDescriptor toolChainDescriptor = new ToolChainSdkDescriptorImplementation(rootToolChainElement, sdkId, true);
			ToolChainSdkDescriptors.addToolChainSdkDescriptor(toolChainDescriptor);
			// Root toolchains take their components from the SDK element itself, not from a
			// toolchain element.
			registerToolChainComponentsDescriptors(rootToolChainId, sdkElement, sdkId);
		}
		
		// This returns every descendant toolchain in document order, nested ones included. The
		// parent check keeps only direct children.
		NodeList toolChainNodes = sdkElement.getElementsByTagName("toolchain");
		for (int i = 0; i < toolChainNodes.getLength(); ++i) {
			Node toolChainNode = toolChainNodes.item(i);
			// Check if current toolchain child of processed SDK element
			// Get first level child tool-chains.
			if (sdkElement.equals(toolChainNode.getParentNode())) {
				// The cast holds because getElementsByTagName only returns elements.
				Element toolChainElement = (Element) toolChainNode;
				String toolChainId = toolChainElement.getAttribute("id");
				// Unlike the roots, these use the constructor without the root flag.
				ToolChainSdkDescriptor toolChainDescriptor = new ToolChainSdkDescriptorImplementation(toolChainElement, sdkId);
				ToolChainSdkDescriptors.addToolChainSdkDescriptor(toolChainDescriptor);
				registerToolChainComponentsDescriptors(toolChainId, toolChainElement, sdkId);
			}
		}
	}
	
	/**
	 * Unregisters all SDK tool-chains.
	 * 
	 * @param sdkId SDK id
	 */
	static void unregisterToolChains(String sdkId) {
		// Removal is keyed by SDK id alone, so it drops every toolchain descriptor of that SDK
		// together.
		if (!ToolChainSdkDescriptors.getToolChainSdkDescriptorsBySdkId(sdkId).isEmpty()) {
			ToolChainSdkDescriptors.removeToolChainSdkDescriptors(sdkId);
		}
	}
	
	/**
	 * Registers SDK tool-chain components, which are declared within toolchain element.
	 * 
	 * @param toolChainId toolchain identifier
	 * @param holderElement element which holds the components descriptors
	 * @param sdkId SDK id
	 */
	private static void registerToolChainComponentsDescriptors(String toolChainId, Element holderElement, String sdkId) {
		// Register conditions providing the toolchain id.
		SdkConditionsRegistrationHelper.registerConditions(holderElement, sdkId, toolChainId);
		SdkActionsRegistrationHelper.registerActions(holderElement, sdkId, toolChainId);
		SdkSymbolsRegistrationHelper.registerSymbols(holderElement, sdkId, toolChainId);
		SdkResourcesRegistrationHelper.registerResources(holderElement, sdkId, toolChainId);
	}
}
