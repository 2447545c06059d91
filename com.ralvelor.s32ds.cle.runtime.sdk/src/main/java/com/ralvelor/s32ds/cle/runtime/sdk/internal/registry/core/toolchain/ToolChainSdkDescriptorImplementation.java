package com.ralvelor.s32ds.cle.runtime.sdk.internal.registry.core.toolchain;

import com.ralvelor.s32ds.cle.runtime.sdk.internal.registry.core.SdkElementDescriptor;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.toolchain.ToolChainSdkDescriptor;

import org.w3c.dom.Element;

/** A tool chain of an SDK, read from a {@code <toolchain>} element. */
public class ToolChainSdkDescriptorImplementation extends SdkElementDescriptor implements ToolChainSdkDescriptor {
	/** Whether the tool chain is named by the {@code toolchains} attribute of the SDK. */
	private final boolean root;

	public ToolChainSdkDescriptorImplementation(Element element, String sdkId) {
		this(element, sdkId, false);
	}

	public ToolChainSdkDescriptorImplementation(Element element, String sdkId, boolean root) {
		super(element, sdkId);
		this.root = root;
	}
}
