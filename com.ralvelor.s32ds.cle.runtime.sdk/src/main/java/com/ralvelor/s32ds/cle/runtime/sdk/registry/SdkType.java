package com.ralvelor.s32ds.cle.runtime.sdk.registry;

/** Where an SDK comes from. */
public enum SdkType {
	/**
	 * getName returns these strings rather than the constant names, and "project local" holds a
	 * space.
	 */
	EXTERNAL("external"), //$NON-NLS-1$
	INTERNAL("internal"), //$NON-NLS-1$
	IMPORTED("imported"), //$NON-NLS-1$
	PROJECT_LOCAL("project local"), //$NON-NLS-1$
	WORKSPACE("workspace"); //$NON-NLS-1$

	private final String name;

	SdkType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
