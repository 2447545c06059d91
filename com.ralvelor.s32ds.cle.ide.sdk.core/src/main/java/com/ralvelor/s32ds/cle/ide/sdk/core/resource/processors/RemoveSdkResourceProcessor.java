/*
 * Removes only the kinds of resources the link processor creates: virtual folders and linked files
 * are deleted, while real folders and copied files are left in place. The SDK path and override
 * flag are ignored.
 */
package com.ralvelor.s32ds.cle.ide.sdk.core.resource.processors;

import java.io.IOException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

public class RemoveSdkResourceProcessor extends AbstractSdkResourceProcessor {

    @Override
    public void touchFolder(IFolder folder) throws CoreException {
        if (folder.isVirtual()) {
            folder.delete(true, null);
        }
    }

    @Override
    public void touchFile(IFile file, IPath path) throws CoreException {
        if (file.isLinked()) {
            file.delete(true, null);
        }
    }

    @Override
    public void touchFile(IFile file, IPath path, boolean isOverride) throws CoreException, IOException {
        touchFile(file, path);
    }

}
