/*
 * Callbacks for handling a workspace folder, or a workspace file paired with its SDK source path
 * and an optional override flag.
 */
package com.ralvelor.s32ds.cle.ide.sdk.core.resource.processors;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.IPath;

public interface SdkResourceProcessor {

    void folder(IFolder folder);

    void file(IFile file, IPath path);

    void file(IFile file, IPath path, boolean isOverride);

}
