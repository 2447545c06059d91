package com.ralvelor.s32ds.cle.runtime.sdk.internal.registry.core.buildstep;

import com.ralvelor.s32ds.cle.runtime.sdk.internal.registry.core.SdkElementDescriptor;

import org.w3c.dom.Element;

/** A pre- or post-build step of an SDK, read from its element. */
public class BuildStepSdkDescriptorImplementation extends SdkElementDescriptor {

	public BuildStepSdkDescriptorImplementation(Element element, String sdkId) {
		super(element, sdkId);
	}
}
