package com.ralvelor.s32ds.cle.runtime.sdk.internal.registry.core.module;

import com.ralvelor.s32ds.cle.runtime.sdk.internal.registry.core.SdkElementDescriptor;

import org.w3c.dom.Element;

/** A module of an SDK, read from a {@code <module>} element. */
public class ModuleSdkDescriptorImplementation extends SdkElementDescriptor {

	public ModuleSdkDescriptorImplementation(Element element, String sdkId) {
		super(element, sdkId);
	}
}
