package com.ralvelor.s32ds.cle.runtime.sdk.internal.registry.core.symbol;

import com.ralvelor.s32ds.cle.runtime.sdk.internal.registry.core.SdkElementDescriptor;

import org.w3c.dom.Element;

/** A symbol of an SDK tool chain, read from a {@code <symbol>} element. */
public class SymbolSdkDescriptorImplementation extends SdkElementDescriptor {
	private final String toolChainId;

	public SymbolSdkDescriptorImplementation(Element element, String sdkId, String toolChainId) {
		super(element, sdkId);
		this.toolChainId = toolChainId;
	}
}
