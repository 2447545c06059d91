/*
 * Brings SDK files into the project as links rather than copies, and creates missing folders as
 * virtual folders. Links point at the location under the SDK root resolved from the sdk id; if
 * that root cannot be resolved, nothing is linked.
 */
package com.ralvelor.s32ds.cle.ide.sdk.core.resource.processors;

import com.ralvelor.s32ds.cle.ide.internal.sdk.core.IdeSdkCoreActivator;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.SdkDescriptor;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.core.environment.EnvironmentSdkCore;

import java.io.IOException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

public class LinkSdkResourceProcessor extends AbstractSdkResourceProcessor {

    public LinkSdkResourceProcessor(SdkDescriptor sdk, boolean isBackupFiles) {
        this.sdk = sdk;
        this.isBackupFiles = isBackupFiles;
    }

    @Override
    public void touchFolder(IFolder folder) throws CoreException {
        if (!folder.exists()) {
            folder.create(IResource.VIRTUAL, true, null);
        }
    }

    @Override
    public void touchFile(IFile file, IPath path, boolean isOverride) throws CoreException {
        // Only an override clears an existing file, by backing it up or deleting it; otherwise the
        // existing file stays and no link is made.
        if (file.exists() && isOverride) {
            if (isBackupFiles) {
                createPRJBackupFile(file);
            } else {
                file.delete(true, null);
            }
        }
        if (!file.exists()) {
            IPath sdkRootPath = EnvironmentSdkCore.getResolvedSdkPath(sdk.getId());
            if (sdkRootPath != null) {
                // For root /opt/sdk and path /opt/sdk/drivers/a.c this gives drivers/a.c, which is
                // then rebuilt to /opt/sdk/drivers/a.c.
                IPath relativePath = path.makeRelativeTo(sdkRootPath);
                // When the path lies under the SDK root, rebuild it on top of the resolved root.
                if (!path.equals(relativePath)) {
                    relativePath = sdkRootPath.append(relativePath);
                }
                try {
                    // REPLACE allows an existing link at this location to be replaced.
                    file.createLink(relativePath, IResource.REPLACE, null);
                } catch (NullPointerException e) {
                    // A NullPointerException from createLink is logged and otherwise ignored.
                    IdeSdkCoreActivator.getInstance().logInfo("NPE caught for createLink " + relativePath); //$NON-NLS-1$
                }
            }
        }
    }

    @Override
    public void touchFile(IFile file, IPath path) throws CoreException, IOException {
        touchFile(file, path, false);
    }

}
