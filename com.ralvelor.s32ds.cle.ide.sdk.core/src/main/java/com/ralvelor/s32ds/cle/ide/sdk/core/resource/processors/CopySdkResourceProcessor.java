/*
 * Copies SDK files from disk into the project as real files, and creates missing folders with
 * FORCE. An existing project file is replaced only when override is set, and the old copy is moved
 * to a backup or deleted; otherwise the SDK version can be saved beside it. A missing file may
 * instead be restored from a backup folder when its SDK path appears in the conflict map.
 */
package com.ralvelor.s32ds.cle.ide.sdk.core.resource.processors;

import com.ralvelor.s32ds.cle.runtime.sdk.registry.SdkDescriptor;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.resource.ResourceSdkDescriptor;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

public class CopySdkResourceProcessor extends AbstractSdkResourceProcessor {

    /**
     * Sets of SDK resources keyed by string. Only the descriptors' paths are read, and null or
     * empty means there are no conflicts.
     */
    private final Map<String, Set<ResourceSdkDescriptor>> conflictingFiles;

    public CopySdkResourceProcessor(SdkDescriptor sdk, boolean isBackupFiles,
            Map<String, Set<ResourceSdkDescriptor>> conflictingFiles) {
        this.sdk = sdk;
        this.isBackupFiles = isBackupFiles;
        this.conflictingFiles = conflictingFiles;
    }

    @Override
    public void touchFolder(IFolder folder) throws CoreException {
        if (!folder.exists()) {
            folder.create(IResource.FORCE, true, null);
        }
    }

    @Override
    public void touchFile(IFile file, IPath path, boolean isOverride) throws CoreException, IOException {
        // Skips SDK paths that are missing or that are directories.
        if (!(new File(path.toOSString())).isFile()) {
            return;
        }
        if (file.exists()) {
            if (isOverride) {
                if (isBackupFiles) {
                    createPRJBackupFile(file);
                } else {
                    file.delete(true, null);
                }
                createFile(file, path);
            } else if (isBackupFiles) {
                createSDKBackupFile(file, path);
            }
        } else {
            createFile(file, path, isOverride);
        }
    }

    @Override
    public void touchFile(IFile file, IPath path) throws CoreException, IOException {
        touchFile(file, path, false);
    }

    private void createFileFromBackup(IFile file, IContainer folderContainer) throws CoreException, IOException {
        IPath bkpFilePath = folderContainer.getLocation().append(file.getName());
        createFile(file, bkpFilePath);
    }

    private void createFile(IFile file, IPath path, boolean isOverride) throws CoreException, IOException {
        IProject project = file.getProject();
        // The backup folder is looked up at the project root by the parent folder's name; for
        // example, src/main.c is searched for as src.bak/main.c.
        String bkpFolder = file.getParent().getName() + ".bak"; //$NON-NLS-1$
        IContainer folderContainer = (IContainer) project.findMember(bkpFolder);

        // Restores from the backup only if that copy exists, the SDK path is conflicting and
        // override is off; otherwise it copies from the SDK path.
        if ((folderContainer != null && folderContainer.findMember(file.getName()) != null) && isFileConflicting(path)
                && !isOverride) {
            createFileFromBackup(file, folderContainer);
        } else {
            createFile(file, path);
        }
    }

    private boolean isFileConflicting(IPath path) {
        if (conflictingFiles == null || conflictingFiles.isEmpty()) {
            return false;
        }

        // Compares each descriptor path with the OS string form of path as plain strings.
        return conflictingFiles.values().stream().anyMatch(
                s -> s.stream().anyMatch(resourceSdkDescriptor -> resourceSdkDescriptor.getPath().equals(path.toOSString())));

    }

}
