package com.ralvelor.s32ds.cle.ide.sdk.core.resource;

import com.ralvelor.s32ds.cle.ide.internal.sdk.core.IdeSdkCoreActivator;
import com.ralvelor.s32ds.cle.ide.sdk.core.IdeSdkCore;
import com.ralvelor.s32ds.cle.ide.sdk.core.resource.processors.SdkResourceProcessor;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.SdkDescriptor;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.core.environment.EnvironmentSdkCore;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.core.environment.EnvironmentSdkDescriptors;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.core.resource.ResourceSdkDescriptors;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.environment.EnvironmentSdkDescriptor;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.resource.ResourceSdkDescriptor;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.osgi.util.NLS;

/**
 * Utility class for {@code SDK} resources.
 */
public class SdkProjectResourcesUtils {
	/** The SDK backup folder name template. */
	public static final String BACKUP_SDK_FOLDER_NAME_TEMPLATE = "%s.detach_%d";

	/** The backup sufix. */
	private static final String BACKUP_SUFIX = ".bak";

	private SdkProjectResourcesUtils() {
	}

	/**
	 * Get target file for specified {@code SDK} file resource.
	 *
	 * @param sdkFile the {@code SDK} file resource
	 * @param sdk     the owner {@code SDK}
	 * @param project the non-null target project
	 * @return {@code SDK} file
	 */
	public static IFile getTargetFile(final ResourceSdkDescriptor sdkFile, final SdkDescriptor sdk,
			final IProject project) {
		// Only for descriptors whose source path is a regular file; a directory source resolves to
		// an IFolder, which this cast does not accept.
		return (IFile) getTargetResource(sdkFile, sdk, project);
	}

	/**
	 * Get target resource for specified {@code SDK} resource.
	 *
	 * @param sdkFile the {@code SDK} resource
	 * @param sdk     the owner {@code SDK}
	 * @param project the non-null target project
	 * @return {@code SDK} resource
	 *
	 * @see #getTargetResource(ResourceSdkDescriptor, SdkDescriptor, IProject,
	 *      SdkDescriptor)
	 */
	public static IResource getTargetResource(final ResourceSdkDescriptor sdkFile, final SdkDescriptor sdk,
			final IProject project) {
		return getTargetResource(sdkFile, sdk, project, null);
	}

	/**
	 * Get target resource for specified {@code SDK} resource.
	 *
	 * @param sdkResource the {@code SDK} resource
	 * @param sdk         the owner {@code SDK}
	 * @param project     the non-null target project
	 * @param holderSdk   the optional holder {@code SDK}
	 * @return {@code SDK} resource
	 */
	public static IResource getTargetResource(final ResourceSdkDescriptor sdkResource, final SdkDescriptor sdk,
			final IProject project, final SdkDescriptor holderSdk) {
		// Resolves where an SDK resource lands in the project. A copy path of "." or "/" puts it
		// in the project root. With no copy path it goes under the SDK target folder (nested in
		// the holder SDK's folder when given) and keeps its subdirectories; for example, SDK root
		// /sdk with resource /sdk/inc/a.h gives <target>/inc/a.h. Otherwise it goes straight into
		// the copy path folder. A non-empty renameTo replaces the last name. Returns null and logs
		// an error when nothing can be resolved.
		IResource target = null;
		final IPath resourcePath = Path.fromOSString(sdkResource.getPath());
		String copyPath = sdkResource.getCopyToProjectPath();

		// An empty copy path means "no fixed folder". getCopyToProjectPath must not return null
		// here.
		copyPath = copyPath.isEmpty() ? null : copyPath;
		final String renameTo = sdkResource.getRenameTo();

		if (isCopyToProjectRoot(copyPath)) {
			final String name = isRenamed(renameTo) ? renameTo : resourcePath.lastSegment();
			// The directory test looks at the source on disk, so a missing source is handled as a
			// file.
			target = resourcePath.toFile().isDirectory() ? project.getFolder(name) : project.getFile(name);
		} else {
			// The SDK relative resource path.
			final IPath srcRelPath = resourcePath.makeRelativeTo(EnvironmentSdkCore.getResolvedSdkPath(sdk.getId()));

			// The target folder path.
			final IFolder folder = getFolder(srcRelPath, copyPath, sdk, project, holderSdk);

			// The basename.
			final String lastSegment = srcRelPath.lastSegment();

			// lastSegment is null when the resource path equals the SDK root, because the relative
			// path is then empty.
			if (folder != null && lastSegment != null) {
				if (resourcePath.toFile().isDirectory())
					target = isRenamed(renameTo) ? folder.getFolder(renameTo) : folder.getFolder(lastSegment);
				else
					target = isRenamed(renameTo) ? folder.getFile(renameTo) : folder.getFile(lastSegment);
			}
		}

		if (target == null)
			IdeSdkCoreActivator.getInstance()
					.logError(NLS.bind("Unable to resolve SDK target resource from {0} path.", sdkResource.getPath()));

		return target;
	}

	/**
	 * Create SDK target folder.
	 *
	 * @param sdkTargetFolder      the SDK target folder
	 * @param isRealFolder         whether the target folder should be a real
	 *                             (non-virtual) folder
	 * @param modulesFoldersNames  the SDK modules folders names
	 */
	public static void createSdkTargetFolder(IFolder sdkTargetFolder, boolean isRealFolder,
			List<String> modulesFoldersNames) {
		// An existing virtual folder is replaced when a real one is requested. An existing real
		// folder is kept even if a virtual one is requested. Module folders are created one level
		// deep with the same kind. Errors are logged, not thrown.
		try {
			if (sdkTargetFolder.exists()) {
				if (sdkTargetFolder.isVirtual() && isRealFolder)
					sdkTargetFolder.delete(true, null);
			}
			if (!sdkTargetFolder.exists())
				sdkTargetFolder.create(isRealFolder ? IResource.FORCE : IResource.VIRTUAL, true, null);
			if (modulesFoldersNames != null)
				modulesFoldersNames.forEach(moduleFolderName -> createSdkTargetFolder(
						sdkTargetFolder.getFolder(moduleFolderName), isRealFolder, null));

		} catch (final CoreException ce) {
			IdeSdkCoreActivator.getInstance()
					.logError(NLS.bind("Unable to create SDK folder {0}.", sdkTargetFolder.getName()), ce);
		}
	}

	/**
	 * Processes a target resource from a {@code SDK} resource.
	 *
	 * @param sdkResource        the {@code SDK} resource
	 * @param sdkToProcess       the {@code SDK} to process
	 * @param holderSdk          the holder {@code SDK}
	 * @param isResourseOverriden whether the resource is overridden/updated
	 * @param project            the non-null target project
	 * @param processor          the non-null resources processor
	 */
	public static void processSdkTargetResource(final ResourceSdkDescriptor sdkResource,
			final SdkDescriptor sdkToProcess, final SdkDescriptor holderSdk, final boolean isResourseOverriden,
			final IProject project, final SdkResourceProcessor processor) {
		final IResource targetResource = getTargetResource(sdkResource, sdkToProcess, project, holderSdk);

		if (targetResource != null) {
			// Parent folders are processed before the resource so they exist when the resource
			// itself is created.
			if (IResource.FOLDER == targetResource.getType()) {
				processInPathFolders(targetResource, project, processor);
				processor.folder((IFolder) targetResource);
			} else if (IResource.FILE == targetResource.getType()) {
				processInPathFolders(targetResource, project, processor);
				processor.file((IFile) targetResource, Path.fromOSString(sdkResource.getPath()), isResourseOverriden);
			}
		}
	}

	/**
	 * Get the string representation of the path for the parameter
	 * <code>ResourceSdkDescriptor</code>
	 * 
	 * Resources copied into the project are expressed relative to the project
	 * directory variable; other resources are expressed relative to the variable
	 * named after the environment <code>SdkDescriptor</code>. If the SDK location
	 * cannot be resolved, or no environment is found, then null will be returned
	 *
	 * @param resource the <code>ResourceSdkDescriptor</code>
	 * @param sdkId the Id of the <code>SdkDescriptor</code> referenced by the
	 *              resource
	 *
	 * @return The path for the parameter <code>ResourceSdkDescriptor</code>
	 */
	public static String getResourcePathString(ResourceSdkDescriptor resource, String sdkId) {
		// Builds a quoted, variable-based path string. For a copied resource with copy path "src"
		// and file a.c, the result is the project directory variable followed by /src/a.c.
		// Resources that are not copied are expressed relative to the SDK's environment variable.
		// Returns null when the SDK root does not resolve.
		IPath sdkBasePath = EnvironmentSdkCore.getResolvedSdkPath(sdkId);
		if (sdkBasePath == null || sdkBasePath.isEmpty())
			return null;
		IPath resourcePath = Path.fromOSString(resource.getPath());
		IPath relative = resourcePath.makeRelativeTo(sdkBasePath);
		if (resource.isCopy()) {
			String copyPath = resource.getCopyToProjectPath();
			// Unlike getTargetResource, a null copy path is accepted here.
			copyPath = !Objects.toString(copyPath, "").isEmpty() ? copyPath : null;//$NON-NLS-1$

			final String renameTo = resource.getRenameTo();
			// A copied resource with an empty copy path falls through to the environment-relative
			// form.
			if (copyPath != null) {
				String fileName = isRenamed(renameTo) ? renameTo : resourcePath.lastSegment();
				if (isCopyToProjectRoot(copyPath)) {
					return generateResourcePathString(new Path(fileName), IdeSdkCore.PROJ_DIR_PATH);
				} else {
					return generateResourcePathString(new Path(copyPath + '/' + fileName), IdeSdkCore.PROJ_DIR_PATH);
				}
			}
		}
		return getResourcePathStringBasedOnSdkEnvironment(sdkId, relative);
	}

	/**
	 * Generates the string representation of resource path relative to the specified
	 * variable name
	 *
	 * @param path         the resource path relative to the specified var name
	 * @param variableName the name of the variable the path is relative to
	 * @return the quoted path string prefixed with the variable expression
	 */
	public static String generateResourcePathString(IPath path, String variableName) {
		String pathString = path.toString();
		// Only one trailing separator is removed; for example "inc/" becomes "inc".
		if (pathString.endsWith("/") || pathString.endsWith("\\")) {//$NON-NLS-1$ //$NON-NLS-2$
			pathString = pathString.substring(0, pathString.length() - 1);
		}
		// For example, path inc/a.h with variable SDK_X gives "${SDK_X}/inc/a.h". The surrounding
		// double quotes are part of the returned string.
		return new StringBuilder().append('"')
				.append(VariablesPlugin.getDefault().getStringVariableManager().generateVariableExpression(variableName,
						null))
				.append('/').append(pathString).append('"').toString();
	}

	/**
	 * Refreshes the content of the specified <code>IProject</code>
	 *
	 * @param project the <code>IProject</code> to refresh
	 */
	public static void refreshProjectResources(IProject project) {
		if (project != null && project.isAccessible()) {
			try {
				project.refreshLocal(IResource.DEPTH_INFINITE, null);
			} catch (CoreException ce) {
				IdeSdkCoreActivator.getInstance().logWarning("Internal error while project refresh", ce);
			}
		}
	}

	/**
	 * Cleanup project resources.
	 * 
	 * @param sdkDescriptor SDK descriptor.
	 * @param project       project.
	 * @return the cleanup status.
	 */
	public static IStatus cleanupProjectStructure(SdkDescriptor sdkDescriptor, IProject project) {
		// Deletes the copied targets of the SDK, then removes every folder left empty. A target
		// that is a folder is never deleted directly; it goes only when it is empty.
		try {
			// Delete SDK files and folders.
			final Collection<IPath> resourcePaths = collectSdkResources(sdkDescriptor, project);
			final Collection<IFolder> projectFolders = new HashSet<>();
			for (IPath filePath : resourcePaths) {
				// Copied folders are deleted below once empty
				IResource member = project.findMember(filePath);
				if (member instanceof IFolder) {
					projectFolders.add((IFolder) member);
				}
				// For a folder path this handle does not exist, so folders skip the file deletion.
				IFile file = project.getFile(filePath);
				if (file.exists()) {
					// Files in the project root have no parent folder to clean up
					if (file.getParent() instanceof IFolder) {
						projectFolders.add((IFolder) file.getParent());
					}
					file.delete(true, new NullProgressMonitor());
				}
			}

			// Delete empty folders
			for (IFolder folder : projectFolders) {
				IContainer container = folder;
				// Walks from each folder up to just below the project, deleting every level that
				// has become empty. Because each walk goes all the way up, a parent met before its
				// child in the unordered set is still removed when the child's walk reaches it.
				do {
					if (container.exists() && container.members().length == 0) {
						container.delete(true, new NullProgressMonitor());
					}
					container = container.getParent();
				} while (!container.equals(project));
			}
		} catch (CoreException ce) {
			IStatus errorStatus = IdeSdkCoreActivator.getInstance()
					.createError("Unable to cleanup folders before migration due to error.", ce);
			IdeSdkCoreActivator.getInstance().log(errorStatus);
			return errorStatus;
		}
		return Status.OK_STATUS;
	}

	/**
	 * Backup project resources.
	 * 
	 * @param sdkDescriptor SDK descriptor.
	 * @param project       project.
	 * @return the backup status.
	 */
	public static IStatus backupProjectStructure(SdkDescriptor sdkDescriptor, IProject project) {
		// Creates "<project>.bak" inside the project. Creation throws if that folder already
		// exists, which returns an error status before anything is moved.
		try {
			IFolder projectBackupFolder = project.getFolder(project.getName() + BACKUP_SUFIX);

			projectBackupFolder.create(IResource.FORCE, true, new NullProgressMonitor());

			// Backup the SDK target folder;
			final String sdkTargetFolderName = getSdkTargetFolderName(sdkDescriptor, project);
			backupFolder(project, projectBackupFolder, Path.fromOSString(sdkTargetFolderName));

			// Backup the target folders of the files or folders copied by specified SDK
			final String sdkId = sdkDescriptor.getId();
			// Only resources with a non-empty copy path contribute folders. Root-level targets
			// yield null and are dropped. The set ensures each folder is backed up once.
			final Set<IPath> projectFoldersPaths = ResourceSdkDescriptors.getResourceSdkDescriptorsBySdkId(sdkId)
					.stream().map(sdkResource -> getTargetResourceFolderPath(sdkResource, sdkDescriptor, project))
					.filter(Objects::nonNull).collect(Collectors.toSet());
			for (IPath projectFolderPath : projectFoldersPaths) {
				backupFolder(project, projectBackupFolder, projectFolderPath);
			}
		} catch (CoreException ce) {
			IStatus errorStatus = IdeSdkCoreActivator.getInstance()
					.createError("Unable to backup folders before migration due to error.", ce);
			IdeSdkCoreActivator.getInstance().log(errorStatus);
			return errorStatus;
		}
		return Status.OK_STATUS;
	}

	/**
	 * Retrieves the name of the root <code>IFolder</code> of the specified
	 * <code>SdkDescriptor</code> in the specified <code>IProject</code>
	 *
	 * <p>
	 * When the target folder name is not defined, then the
	 * <code>SdkDescriptor</code>'s name will be fetched as the root folder name
	 * </p>
	 *
	 * @param sdkDescriptor the <code>SdkDescriptor</code>, which root
	 *                      <code>IFolder</code> name is needed
	 * @param project       the <code>IProject</code> in which specified
	 *                      <code>SdkDescriptor</code> is included
	 *
	 * @return the <code>SdkDescriptor</code>'s root folder name
	 */
	public static String getSdkTargetFolderName(SdkDescriptor sdkDescriptor, IProject project) {
		// getTargetFolderName must not return null; an empty name falls back to the SDK name.
		final String sdkTargetFolderName = sdkDescriptor.getTargetFolderName();
		return sdkTargetFolderName.isEmpty() ? sdkDescriptor.getName() : sdkTargetFolderName;
	}

	/**
	 * Retrieves the <code>IFolder</code> of the specified <code>SdkDescriptor</code>
	 * in the specified <code>IProject</code>
	 *
	 * @param sdkDescriptor the <code>SdkDescriptor</code>, which root
	 *                      <code>IFolder</code> is needed
	 * @param project       the <code>IProject</code> in which specified
	 *                      <code>SdkDescriptor</code> is included
	 *
	 * @return the <code>SdkDescriptor</code>'s root folder
	 */
	public static IFolder getSdkTargetFolder(SdkDescriptor sdkDescriptor, IProject project) {
		return project.getFolder(getSdkTargetFolderName(sdkDescriptor, project));
	}

	/**
	 * <p>
	 * This method is intended to remove folder related to SDK from it's owner
	 * project to free folder's name in the project for another SDK.
	 * </p>
	 *
	 * @param sdkDescr SDK associated with SDK target folder
	 * @param project  project that owns SDK target folder
	 */
	public static void removeSdkFolderFromProject(SdkDescriptor sdkDescr, IProject project) {
		// A virtual folder is simply deleted. A real folder is renamed to the first free
		// "<name>.detach_<n>" (first "<name>.detach_0", then "<name>.detach_1", and so on), which
		// keeps its content and frees the original name. A missing folder is left as is.
		IFolder projectSdkFolder = getSdkTargetFolder(sdkDescr, project);

		if (projectSdkFolder.isVirtual()) {
			try {
				projectSdkFolder.delete(true, null);
			} catch (CoreException ce) {
				IdeSdkCoreActivator.getInstance().logError(ce.getMessage());
			}
		} else if (!projectSdkFolder.exists()) {
			return;
		} else {
			try {
				String sdkTargetFolderName = getSdkTargetFolderName(sdkDescr, project);
				IFolder backupFolder;
				int counter = 0;

				do {
					// getExistingFolder maps a name to any top-level member that differs only in
					// case, so such a member also counts as taken.
					backupFolder = getExistingFolder(
							project.getFolder(String.format(BACKUP_SDK_FOLDER_NAME_TEMPLATE, sdkTargetFolderName, counter++)),
							project);
				} while (backupFolder.exists());

				projectSdkFolder.move(backupFolder.getFullPath(), true, new NullProgressMonitor());
			} catch (CoreException ce) {
				IdeSdkCoreActivator.getInstance().logError("Backup project SDK folder error: unable to rename folder due to errror", ce); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Backup specified project's folder.
	 *
	 * @param project               the project.
	 * @param projectBackupFolder   the folder where the specified folder content
	 *                              will be backuped.
	 * @param projectFolderFullPath the project folder path.
	 * @throws CoreException the exception.
	 */
	private static void backupFolder(final IProject project, final IFolder projectBackupFolder,
			final IPath projectFolderFullPath) throws CoreException {
		// Moves the folder's plain members into "<backup>/<last segment>.bak"; for example,
		// src/gen goes to <project>.bak/gen.bak. Linked and virtual members are not moved and
		// disappear with the source folder, which is deleted afterwards. A missing folder is
		// skipped.
		final IFolder folder = project.getFolder(projectFolderFullPath);
		if (!folder.exists()) {
			return;
		}

		final IFolder backupProjectFolder = projectBackupFolder
				.getFolder(projectFolderFullPath.lastSegment() + BACKUP_SUFIX);
		backupProjectFolder.create(true, false, null);
		final IPath backupFolderPath = backupProjectFolder.getFullPath();

		final List<IResource> members = Arrays.stream(folder.members())
				.filter(resource -> !resource.isLinked() && !resource.isVirtual()).collect(Collectors.toList());

		for (IResource member : members) {
			final IPath destinationPath = backupFolderPath.append(member.getFullPath().lastSegment());
			member.move(destinationPath, true, new NullProgressMonitor());
		}

		folder.delete(true, new NullProgressMonitor());
	}

	private static void processInPathFolders(IResource targetResource, IProject project,
			SdkResourceProcessor processor) {
		// Must also create/get the in path folders
		final IPath srcRelPath = targetResource.getProjectRelativePath();
		// A resource directly in the project root has no parent folders to process.
		if (srcRelPath == null || srcRelPath.segmentCount() <= 1) {
			return;
		}
		IFolder inPathFolder = project.getFolder(srcRelPath.segment(0));
		processor.folder(inPathFolder);
		// Stops before the last segment, so the resource itself is excluded; a/b/c.h yields a and
		// a/b.
		for (int i = 1; i < srcRelPath.segmentCount() - 1; i++) {
			inPathFolder = inPathFolder.getFolder(srcRelPath.segment(i));
			processor.folder(inPathFolder);
		}
	}

	private static IFolder getFolder(IPath srcRelPath, String copyPath, SdkDescriptor sdk, IProject project,
			SdkDescriptor holderSdk) {
		IFolder folder = null;

		if (copyPath == null) {
			if (holderSdk != null)
				folder = project.getFolder(getSdkTargetFolderName(holderSdk, project))
						.getFolder(getSdkTargetFolderName(sdk, project));
			else
				folder = project.getFolder(getSdkTargetFolderName(sdk, project));

			// The last segment is the resource name, so only the directories above it are
			// appended.
			for (int i = 0; i < srcRelPath.segmentCount() - 1; i++) {
				folder = folder.getFolder(srcRelPath.segment(i));
			}
		} else {
			folder = project.getFolder(copyPath);
		}

		return getExistingFolder(folder, project);
	}

	/**
	 * Finds existing folder based on the specified folder or based on similar
	 * folders present in the project that contains it.
	 *
	 * @param folder  folder to find.
	 * @param project project that contains specified folder.
	 * @return existing folder.
	 */
	private static IFolder getExistingFolder(IFolder folder, IProject project) {
		// Compares upper-cased full paths against direct project members only, so only top-level
		// folders are matched case-insensitively. With no match, or on error, the given handle is
		// returned.
		if (!folder.exists()) {
			try {
				IPath path = folder.getFullPath();
				// Case-insensitive match among the project members; null if none matches
				IResource fResource = Arrays.stream(project.members())
							.filter(member -> member.getFullPath().toOSString().toUpperCase()
								.equals(path.toOSString().toUpperCase()))
							.findFirst().orElse(null);

				if(fResource == null) {
					return folder;
				}

				folder = (IFolder) fResource;
			} catch (CoreException e) {
				IdeSdkCoreActivator.getInstance().logError(e.getMessage());
			}
		}

		return folder;
	}

	private static boolean isCopyToProjectRoot(String copyPath) {
		// Only "." and "/" denote the project root; null or any other value does not.
		if (copyPath == null || (!".".equals(copyPath) && !"/".equals(copyPath))) {
			return false;
		}

		return true;
	}

	private static boolean isRenamed(String renameTo) {
		if (renameTo == null || renameTo.isEmpty()) {
			return false;
		}

		return true;
	}

	/**
	 * Retrieves the string representation of the resource path based on environment
	 * <code>SdkDescriptor</code> data
	 *
	 * @param sdkId               the Id of the <code>SdkDescriptor</code> referenced
	 *                            by <code>ResourceSdkDescriptor</code>, which string
	 *                            representation of the resource path should be built
	 * @param sdkRootRelativePath the path of the resource relative to the location of
	 *                            the <code>SdkDescriptor</code>
	 *
	 * @return the string representation of the resource path
	 */
	private static String getResourcePathStringBasedOnSdkEnvironment(String sdkId, IPath sdkRootRelativePath) {
		EnvironmentSdkDescriptor enviroment = EnvironmentSdkDescriptors.getEnvironmentSdkDescriptorBySdkId(sdkId);
		// Null when the SDK has no environment descriptor.
		return enviroment != null ? generateResourcePathString(sdkRootRelativePath, enviroment.getName()) : null;
	}

	/**
	 * Returns the folder that receives a copied resource: the parent for a file, the resource
	 * itself for a folder. An empty project-relative path gives null, so the project root is never
	 * backed up.
	 */
	private static IPath getTargetResourceFolderPath(final ResourceSdkDescriptor sdkResource, SdkDescriptor sdk,
			final IProject project) {
		if (!sdkResource.getCopyToProjectPath().isEmpty()) {
			final IResource resource = getTargetResource(sdkResource, sdk, project);
			if (resource != null) {
				IPath resourcePath = (IResource.FILE == resource.getType())
						? resource.getParent().getProjectRelativePath()
						: resource.getProjectRelativePath();

				return !resourcePath.isEmpty() ? resourcePath : null;
			}
		}
		return null;
	}

	/**
	 * Only copied resources count. Duplicate targets collapse in the set.
	 */
	private static Collection<IPath> collectSdkResources(final SdkDescriptor sdk, final IProject project) {
		final Collection<IPath> result = new HashSet<>();
		ResourceSdkDescriptors.getResourceSdkDescriptorsBySdkId(sdk.getId()).stream()
				.filter(ResourceSdkDescriptor::isCopy)
				.map(resource -> getTargetResource(resource, sdk, project))
				.filter(Objects::nonNull)
				.map(IResource::getProjectRelativePath).forEach(result::add);
		return result;
	}

}
