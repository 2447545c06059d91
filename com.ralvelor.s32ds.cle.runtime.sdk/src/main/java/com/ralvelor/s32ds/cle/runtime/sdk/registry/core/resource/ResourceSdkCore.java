package com.ralvelor.s32ds.cle.runtime.sdk.registry.core.resource;

import java.nio.file.FileSystems;
import java.nio.file.PathMatcher;

/** File name rules of SDK resources. */
public class ResourceSdkCore {
	/** Matches the names of header files. */
	public static final PathMatcher headerFilesMatcher = FileSystems.getDefault()
			.getPathMatcher("glob:*.{h,hh,hpp,hxx,inc}"); //$NON-NLS-1$
	/** Matches the names of source files. */
	public static final PathMatcher sourceFilesMatcher = FileSystems.getDefault()
			.getPathMatcher("glob:*.{c,cc,cpp,cxx,s,S,asm}"); //$NON-NLS-1$
	/** Matches the name of any resource file. */
	public static final PathMatcher resourceFilesMatcher = FileSystems.getDefault().getPathMatcher("glob:*"); //$NON-NLS-1$

	/**
	 * Glob * never crosses a directory separator, so these matchers must be given a bare file
	 * name, not a path with folders.
	 */
	private ResourceSdkCore() {
	}
}
