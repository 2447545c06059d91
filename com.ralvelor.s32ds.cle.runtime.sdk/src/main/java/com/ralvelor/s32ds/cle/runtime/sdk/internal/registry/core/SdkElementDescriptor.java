package com.ralvelor.s32ds.cle.runtime.sdk.internal.registry.core;

import com.ralvelor.s32ds.ext.rcp.registry.ElementDescriptor;

import org.w3c.dom.Element;

/** A descriptor read from a manifest element and kept under the id of its SDK. */
public class SdkElementDescriptor extends ElementDescriptor {
	private final String sdkId;

	public SdkElementDescriptor(Element element, String sdkId) {
		super(element);
		this.sdkId = sdkId;
	}

	public String getSdkId() {
		return sdkId;
	}
}
