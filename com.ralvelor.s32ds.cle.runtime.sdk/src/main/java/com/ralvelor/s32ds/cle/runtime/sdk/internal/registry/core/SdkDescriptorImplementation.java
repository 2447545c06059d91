/*
 * Each getter reads one attribute of the wrapped manifest element through the inherited
 * getAttribute, while the SDK type is supplied by the creator.
 */
package com.ralvelor.s32ds.cle.runtime.sdk.internal.registry.core;

import com.ralvelor.s32ds.cle.runtime.sdk.registry.SdkDescriptor;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.SdkType;
import com.ralvelor.s32ds.ext.rcp.registry.ElementDescriptor;

import org.w3c.dom.Element;

/** An SDK read from its {@code <sdk>} element. */
public class SdkDescriptorImplementation extends ElementDescriptor implements SdkDescriptor {
	/**
	 * The type is not read from the element; it is fixed when the descriptor is built.
	 */
	private final SdkType type;

	public SdkDescriptorImplementation(Element element, SdkType type) {
		super(element);
		this.type = type;
	}

	@Override
	public String getId() {
		return getAttribute("id"); //$NON-NLS-1$
	}

	@Override
	public String getName() {
		return getAttribute("name"); //$NON-NLS-1$
	}

	@Override
	public String getBasePath() {
		return getAttribute("basePath"); //$NON-NLS-1$
	}

	@Override
	public String getTargetFolderName() {
		return getAttribute("targetFolderName"); //$NON-NLS-1$
	}

	@Override
	public SdkType getType() {
		return type;
	}
}
