/*
 * Exposes one SDK environment: the SDK id comes from the constructor through the base class, and
 * the name is read from the element's name attribute on each call.
 */
package com.ralvelor.s32ds.cle.runtime.sdk.internal.registry.core.environment;

import com.ralvelor.s32ds.cle.runtime.sdk.internal.registry.core.SdkElementDescriptor;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.environment.EnvironmentSdkDescriptor;

import org.w3c.dom.Element;

/** The environment of an SDK, read from its {@code <env>} element. */
public class EnvironmentSdkDescriptorImplementation extends SdkElementDescriptor implements EnvironmentSdkDescriptor {

	public EnvironmentSdkDescriptorImplementation(Element element, String sdkId) {
		super(element, sdkId);
	}

	@Override
	public String getName() {
		return getAttribute("name"); //$NON-NLS-1$
	}
}
