package com.ralvelor.s32ds.cle.runtime.sdk.registry.resource;

import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;

/** The kinds of SDK resources, each named by its manifest element. */
public enum ResourceSdkKind {
	HEADER_FILE("headerFile"), //$NON-NLS-1$
	SOURCE_FILE("sourceFile"), //$NON-NLS-1$
	RESOURCE_FILE("resourceFile"), //$NON-NLS-1$
	BINARY_FILE("binaryFile"), //$NON-NLS-1$
	HEADER_FOLDER("headerFolder"), //$NON-NLS-1$
	SOURCE_FOLDER("sourceFolder"), //$NON-NLS-1$
	RESOURCE_FOLDER("resourceFolder"), //$NON-NLS-1$
	/** Action copying the file given in {@code fromPath}. */
	COPY_FILE("copyFile"), //$NON-NLS-1$
	/** Action copying the folder given in {@code fromPath}. */
	COPY_FOLDER("copyFolder"), //$NON-NLS-1$
	UNRECOGNIZED_RESOURCE("unrecognizedResource"); //$NON-NLS-1$

	private final String xmlElementName;

	ResourceSdkKind(String xmlElementName) {
		this.xmlElementName = xmlElementName;
	}

	public static ResourceSdkKind of(String xmlElementName) {
		// The match is exact and case-sensitive; unknown or null names give UNRECOGNIZED_RESOURCE
		// rather than failing.
		return Arrays.stream(values()).filter(kind -> kind.xmlElementName.equals(xmlElementName)).findFirst()
				.orElse(UNRECOGNIZED_RESOURCE);
	}

	/** @return every kind but {@link #UNRECOGNIZED_RESOURCE} */
	public static Collection<ResourceSdkKind> validValues() {
		// A new set on each call, so callers may change it freely.
		return EnumSet.complementOf(EnumSet.of(UNRECOGNIZED_RESOURCE));
	}

	public String getXmlElementName() {
		return xmlElementName;
	}

	public boolean isAction() {
		return this == COPY_FILE || this == COPY_FOLDER;
	}

	public boolean isFileKind() {
		// Decided by the element name suffix, so COPY_FILE counts as a file kind, COPY_FOLDER as a
		// folder kind, and UNRECOGNIZED_RESOURCE as neither.
		return xmlElementName.endsWith("File"); //$NON-NLS-1$
	}

	public boolean isFolderKind() {
		return xmlElementName.endsWith("Folder"); //$NON-NLS-1$
	}

	/** @return the plain folder kind that a folder kind derives from, else this kind */
	public ResourceSdkKind getBaseKind() {
		// COPY_FILE is not mapped and stays its own base kind.
		return this == COPY_FOLDER ? RESOURCE_FOLDER : this;
	}
}
