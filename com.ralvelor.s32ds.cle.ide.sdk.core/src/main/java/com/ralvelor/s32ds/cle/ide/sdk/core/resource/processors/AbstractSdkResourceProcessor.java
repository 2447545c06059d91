/*
 * Base class for the SDK resource processors. The public folder and file entry points forward to
 * the abstract touch methods, and any CoreException or IOException is logged through the activator
 * rather than thrown, so one failing resource does not stop the caller. Subclasses fill in the
 * shared sdk and isBackupFiles fields. The backup helpers either move an existing project file
 * aside or copy the SDK file next to it, under a numbered name chosen by getBackupFile.
 */
package com.ralvelor.s32ds.cle.ide.sdk.core.resource.processors;

import com.ralvelor.s32ds.cle.ide.internal.sdk.core.IdeSdkCoreActivator;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.SdkDescriptor;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.osgi.util.NLS;

abstract class AbstractSdkResourceProcessor implements SdkResourceProcessor {

    private static final String PRJ_FILES_BAK_EXTENSION = ".prjbak"; //$NON-NLS-1$

    private static final String SDK_FILES_BAK_EXTENSION = ".sdkbak"; //$NON-NLS-1$

    protected SdkDescriptor sdk;

    protected boolean isBackupFiles;

    @Override
    public void folder(IFolder folder) {
        try {
            touchFolder(folder);
        } catch (CoreException ce) {
            IdeSdkCoreActivator.getInstance().logError(NLS.bind("Unable to process folder {0}.", folder), ce); //$NON-NLS-1$
        }
    }

    @Override
    public void file(IFile file, IPath path) {
        try {
            touchFile(file, path);
        } catch (CoreException | IOException e) {
            IdeSdkCoreActivator.getInstance().logError(NLS.bind("Unable to process file {0}, {1}.", file, path), e); //$NON-NLS-1$
        }
    }

    @Override
    public void file(IFile file, IPath path, boolean isOverride) {
        try {
            touchFile(file, path, isOverride);
        } catch (CoreException | IOException e) {
            IdeSdkCoreActivator.getInstance().logError(NLS.bind("Unable to process file {0}, {1}.", file, path), e); //$NON-NLS-1$
        }
    }

    public abstract void touchFolder(IFolder folder) throws CoreException;

    public abstract void touchFile(IFile file, IPath path) throws CoreException, IOException;

    public abstract void touchFile(IFile file, IPath path, boolean isOverride) throws CoreException, IOException;

    /**
     * Moves the project file itself, which frees the original name for a new file; for example,
     * main.c becomes main.c.prjbak0.
     */
    protected void createPRJBackupFile(IFile file) throws CoreException {
        String fileName = file.getProjectRelativePath().lastSegment() + PRJ_FILES_BAK_EXTENSION;
        file.move(getBackupFile(file, fileName).getFullPath(), true, null);
    }

    /**
     * Leaves the project file untouched and writes the SDK content from the disk path into a
     * numbered .sdkbak sibling.
     */
    protected void createSDKBackupFile(IFile file, IPath path) throws CoreException, IOException {
        String fileName = file.getProjectRelativePath().lastSegment() + SDK_FILES_BAK_EXTENSION;
        createFile(getBackupFile(file, fileName), path);
    }

    /**
     * Reads the disk file at path. IFile.create fails with a CoreException if the workspace file
     * already exists, so callers must move or delete it first.
     */
    protected void createFile(IFile file, IPath path) throws CoreException, IOException {
        try (BufferedInputStream content = new BufferedInputStream(new FileInputStream(path.toOSString()))) {
            file.create(content, true, null);
        }
    }

    /**
     * Tries the suffixes 0, 1, 2 and so on in the same parent until a name is free; if
     * main.c.prjbak0 is present, it returns main.c.prjbak1.
     */
    private static IFile getBackupFile(IFile file, String backupFilenamePrefix) {
        IFile backupFile;
        IContainer parent = file.getParent();
        int counter = 0;
        do {
            backupFile = parent.getFile(new Path(backupFilenamePrefix + counter++));
        } while (backupFile.exists());
        return backupFile;
    }

}
