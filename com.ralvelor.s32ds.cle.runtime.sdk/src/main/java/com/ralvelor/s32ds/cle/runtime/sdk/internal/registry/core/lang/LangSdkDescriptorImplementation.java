package com.ralvelor.s32ds.cle.runtime.sdk.internal.registry.core.lang;

import com.ralvelor.s32ds.cle.runtime.sdk.internal.registry.core.SdkElementDescriptor;

import org.w3c.dom.Element;

/** The language of an SDK, read from its {@code <sdk>} element. */
public class LangSdkDescriptorImplementation extends SdkElementDescriptor {

	public LangSdkDescriptorImplementation(Element sdkElement) {
		super(sdkElement, sdkElement.getAttribute("id")); //$NON-NLS-1$
	}
}
