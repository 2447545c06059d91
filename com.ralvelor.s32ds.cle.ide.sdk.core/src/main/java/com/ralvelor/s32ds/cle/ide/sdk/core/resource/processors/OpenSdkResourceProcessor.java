/*
 * Opens each processed file in an editor on the active workbench page. Folders are ignored, and
 * the SDK path and override flag play no part.
 */
package com.ralvelor.s32ds.cle.ide.sdk.core.resource.processors;

import java.io.IOException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

public class OpenSdkResourceProcessor extends AbstractSdkResourceProcessor {

    @Override
    public void touchFolder(IFolder folder) throws CoreException {
    }

    @Override
    public void touchFile(IFile file, IPath path) throws CoreException {
        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        IDE.openEditor(page, file);
    }

    @Override
    public void touchFile(IFile file, IPath path, boolean isOverride) throws CoreException, IOException {
        // Override makes no difference when opening a file.
        touchFile(file, path);
    }

}
