/*
 * Describes one SDK file or folder: the kind comes from the element's tag name, most values from
 * its attributes, and the tool chain id from the creator.
 */
package com.ralvelor.s32ds.cle.runtime.sdk.internal.registry.core.resource;

import com.ralvelor.s32ds.cle.runtime.sdk.internal.registry.core.SdkElementDescriptor;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.resource.ResourceSdkDescriptor;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.resource.ResourceSdkKind;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.stream.Collectors;

import org.w3c.dom.Element;

/** A file or folder of an SDK, read from a resource element. */
public class ResourceSdkDescriptorImplementation extends SdkElementDescriptor implements ResourceSdkDescriptor {
	private final String toolChainId;

	public ResourceSdkDescriptorImplementation(Element element, String sdkId, String toolChainId) {
		super(element, sdkId);
		this.toolChainId = toolChainId;
	}

	@Override
	public String getToolChainId() {
		return toolChainId;
	}

	@Override
	public ResourceSdkKind getKind() {
		// The node name, not an attribute, selects the kind, so the tag used in the manifest
		// decides the result.
		return ResourceSdkKind.of(getElement().getNodeName());
	}

	@Override
	public String getPath() {
		return getAttribute("path"); //$NON-NLS-1$
	}

	@Override
	public boolean isCopy() {
		// Boolean.parseBoolean gives true only for "true" in any letter case; any other value,
		// null included, gives false.
		return Boolean.parseBoolean(getAttribute("copy")); //$NON-NLS-1$
	}

	@Override
	public String getCopyToProjectPath() {
		return getAttribute("copyToProjectPath"); //$NON-NLS-1$
	}

	@Override
	public String getRenameTo() {
		return getAttribute("renameTo"); //$NON-NLS-1$
	}

	@Override
	public String getLangId() {
		return getAttribute("langId"); //$NON-NLS-1$
	}

	@Override
	public Set<String> getConfigurations() {
		String configurations = getAttribute("configurations"); //$NON-NLS-1$
		// Splits on commas and trims each part, so "Debug, Release" gives {Debug, Release};
		// repeated names collapse into one entry.
		return configurations.isEmpty() ? Collections.emptySet()
				: Arrays.stream(configurations.split(",")).map(String::trim).collect(Collectors.toSet()); //$NON-NLS-1$
	}

	@Override
	public String getConditionRef() {
		return getAttribute("conditionRef"); //$NON-NLS-1$
	}
}
