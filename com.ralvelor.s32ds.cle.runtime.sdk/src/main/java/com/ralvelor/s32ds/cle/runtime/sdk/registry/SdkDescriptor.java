package com.ralvelor.s32ds.cle.runtime.sdk.registry;

/** An SDK read from its {@code <sdk>} manifest element. */
public interface SdkDescriptor {

	String getId();

	String getName();

	/** @return the SDK root, possibly holding {@code ${...}} variables */
	String getBasePath();

	/** @return the name of the SDK folder in projects, "" when absent */
	String getTargetFolderName();

	/** @return the type the SDK was registered with */
	SdkType getType();
}
