package com.ralvelor.s32ds.cle.ide.sdk.core.utils.register;

import com.ralvelor.s32ds.cle.ide.internal.sdk.core.IdeSdkCoreActivator;
import com.ralvelor.s32ds.cle.runtime.sdk.internal.registry.core.resource.ResourceSdkDescriptorImplementation;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.core.resource.ResourceSdkCore;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.resource.ResourceSdkDescriptor;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.resource.ResourceSdkKind;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.osgi.util.NLS;
import org.w3c.dom.Element;

/**
 * Helper class for registration of folder/file resources for SDK
 *
 */
class SdkFolderResourceRegistrationHelper {

    /**
     * Constructor
     */
    private SdkFolderResourceRegistrationHelper() {
        // private constructor to prevent instantiation
    }

    /**
     * Construct resource for a specific folder action while also considering its file resources to be registered
     * 
     * @param folderElement - the element representing a folder action
     * @param sdkId - the SDK identifier
     * @param toolChainId - Tool Chain identifier for the resource
     * @param resourceDescriptors - the list where the folder and its files are stored
     */
    static void createFolderResources(Element folderElement, String sdkId, String toolChainId,
            List<ResourceSdkDescriptor> resourceDescriptors) {

        // Action kinds produce no descriptor and no file scanning.
        if (!ResourceSdkKind.of(folderElement.getNodeName()).isAction()) {
            ResourceSdkDescriptor resourceDescriptor = new ResourceSdkDescriptorImplementation(folderElement, sdkId,
                    toolChainId);
            // The folder is added before its files, so it precedes them in the list.
            resourceDescriptors.add(resourceDescriptor);
            createFileResources(folderElement, resourceDescriptor, resourceDescriptors);
        }
    }

    /**
     * Create file resource related to the SDK descriptor.
     * 
     * @param filePath - the file resource path
     * @param folderElement - the document element in which the resource should be added
     * @param folderResource - the already created resource that represents the folder
     * @return the new file resource descriptor
     */
    private static ResourceSdkDescriptor createFileResource(Path filePath, Element folderElement,
            ResourceSdkDescriptor folderResource) {
        // The element name depends on the folder kind: a header folder yields header-file
        // elements, and a non-folder kind yields UNRECOGNIZED_RESOURCE.
        String childFileElementName = getFileResourceElementName(folderResource.getKind());
        // createElement only creates the element; it is owned by the same document but is not
        // appended under folderElement.
        Element childFileElement = folderElement.getOwnerDocument().createElement(childFileElementName);

        SdkResourcesRegistrationHelper.getAttributes(filePath, folderResource).entrySet()
                .forEach(entry -> childFileElement.setAttribute(entry.getKey(), entry.getValue()));

        // Each file inherits the SDK and tool chain identifiers of its folder.
        return new ResourceSdkDescriptorImplementation(childFileElement, folderResource.getSdkId(),
                folderResource.getToolChainId());
    }

    /**
     * Get the file resource xml element name by using the base folder kind
     * 
     * @param kind - the folder kind
     * @return the file resource xml element name
     */
    private static String getFileResourceElementName(ResourceSdkKind kind) {
        // Keep these branches in step with getFilesPathMatcher, so each folder kind gets the
        // matcher that belongs to its file element name.
        if (!kind.isFolderKind()) {
            return ResourceSdkKind.UNRECOGNIZED_RESOURCE.getXmlElementName();
        }

        switch (kind.getBaseKind()) {
            case HEADER_FOLDER:
                return ResourceSdkKind.HEADER_FILE.getXmlElementName();
            case RESOURCE_FOLDER:
                return ResourceSdkKind.RESOURCE_FILE.getXmlElementName();
            case SOURCE_FOLDER:
                return ResourceSdkKind.SOURCE_FILE.getXmlElementName();
            default:
                return ResourceSdkKind.UNRECOGNIZED_RESOURCE.getXmlElementName();
        }
    }

    /**
     * Get the corresponding path matcher to be used for files deduction
     * 
     * @param kind - the folder kind
     * @return the path matcher for the files of the folder kind
     */
    private static PathMatcher getFilesPathMatcher(ResourceSdkKind kind) {
        if (!kind.isFolderKind()) {
            // A matcher that matches nothing, so no file is deduced for a kind that is not a
            // folder.
            return path -> false;
        }

        switch (kind.getBaseKind()) {
            case HEADER_FOLDER:
                return ResourceSdkCore.headerFilesMatcher;
            case RESOURCE_FOLDER:
                return ResourceSdkCore.resourceFilesMatcher;
            case SOURCE_FOLDER:
                return ResourceSdkCore.sourceFilesMatcher;
            default:
                return path -> false;
        }
    }

    /**
     * Check if the given file path corresponds to a new file resource to be created.
     * 
     * @param path - the file path to be checked
     * @param folderResource - the folder resource that precedes it
     * @param descriptors - the list of all resources read from XML thus far
     * @return true if the path corresponds for a new file resource, false otherwise
     */
    private static boolean isFileValid(Path path, ResourceSdkDescriptor folderResource,
            List<ResourceSdkDescriptor> descriptors) {
        // Paths are compared exactly, without normalisation, so a/b and a/./b count as different.
        // An entry already listed, such as one given explicitly in the XML, is never duplicated.
        // The matcher sees only the file name, so its patterns must target names rather than
        // directories.
        if (descriptors.stream().noneMatch(resource -> Paths.get(resource.getPath()).equals(path))
                && getFilesPathMatcher(folderResource.getKind()).matches(path.getFileName())) {
            return true;
        }

        return false;
    }

    /**
     * Get all child paths for the given path
     * 
     * @param fromPath - the path whose children are read
     * @param isDirectory - takes only directories if true and only files if false
     * @return the list of children paths
     */
    private static List<Path> getChildPaths(Path fromPath, boolean isDirectory) {
        // Files.list is not recursive, so only files directly in the folder are considered.
        try (Stream<Path> fileListStream = Files.list(fromPath);) {
            // toFile().isDirectory() follows symbolic links, and a broken link counts as a file.
            return fileListStream.filter(path -> isDirectory == path.toFile().isDirectory())
                    .collect(Collectors.toList());
        } catch (IOException ioe) {
            // On an I/O error the folder stays registered but gets no file resources.
            IdeSdkCoreActivator.getInstance().logError(NLS.bind("Unable to handle path {0} due to error", fromPath),
                    ioe);
        }

        return Collections.emptyList();
    }

    /**
     * Create all resources of type file related to the given SDK folder resource
     * 
     * @param folderElement - the document element in which the resource should be added
     * @param folderResource - the SDK folder resource
     * @param resourceDescriptors - the list where the folder and its files are stored
     */
    private static void createFileResources(Element folderElement, ResourceSdkDescriptor folderResource,
            List<ResourceSdkDescriptor> resourceDescriptors) {
        Path fromPath = Paths.get(folderResource.getPath());
        // If validation fails, the folder descriptor added by the caller remains and no files are
        // deduced.
        if (!SdkResourcesRegistrationHelper.validateResourcePath(fromPath, folderResource.getSdkId(), false).isOK()) {
            return;
        }

        // The stream is sequential, so each path is checked against the list as it stands after
        // any earlier additions.
        getChildPaths(fromPath, false).stream()
                .filter(path -> isFileValid(path, folderResource, resourceDescriptors))
                .forEach(path -> resourceDescriptors.add(createFileResource(path, folderElement, folderResource)));
    }
}
