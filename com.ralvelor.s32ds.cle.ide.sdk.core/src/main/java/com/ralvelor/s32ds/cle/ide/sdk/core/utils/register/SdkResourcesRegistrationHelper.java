package com.ralvelor.s32ds.cle.ide.sdk.core.utils.register;

import com.ralvelor.s32ds.cle.ide.internal.sdk.core.IdeSdkCoreActivator;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.SdkDescriptor;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.core.SdkDescriptors;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.core.resource.ResourceSdkDescriptors;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.resource.ResourceSdkDescriptor;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.resource.ResourceSdkKind;

import java.io.File;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.variables.IStringVariableManager;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.osgi.util.NLS;
import org.w3c.dom.Element;

/**
 * Helper class which contains logic for registration of both file and folder 
 * SDK resources.
 */
class SdkResourcesRegistrationHelper {
	/**
	 * Private constructor.
	 */
	private SdkResourcesRegistrationHelper() {
	}
	
	/**
	 * Registers all file and folder SDK resources.
	 * 
	 * @param holderElement holder element
	 * @param sdkId SDK id
	 * @param toolChainId the node id, the tool sub-chain
	 */
	static void registerResources(Element holderElement, String sdkId, String toolChainId) {
		// An unknown sdkId registers nothing and logs nothing.
		SdkDescriptor sdkDescriptor = SdkDescriptors.getSdkDescriptor(sdkId);
		if (sdkDescriptor == null) {
			return;
		}
		String sdkBasePath = sdkDescriptor.getBasePath();
		// Descriptors are collected first and added only after both passes, file kinds before
		// folder kinds; an exception in either pass adds none of them.
		List<ResourceSdkDescriptor> resourceDescriptors = new ArrayList<>();
		registerFileResources(holderElement, sdkId, toolChainId, sdkBasePath, resourceDescriptors);
		registerFolderResources(holderElement, sdkId, toolChainId, sdkBasePath, resourceDescriptors);
		resourceDescriptors.forEach(ResourceSdkDescriptors::addResourceSdkDescriptor);
	}
	
	/**
	 * Unregisters all file and folder SDK resources.
	 * 
	 * @param sdkId SDK id
	 */
	static void unregisterResources(String sdkId) {
		// Removal only runs when the SDK has resource descriptors.
		if (!ResourceSdkDescriptors.getResourceSdkDescriptorsBySdkId(sdkId).isEmpty()) {
			ResourceSdkDescriptors.removeResourceSdkDescriptors(sdkId);
		}
	}
	
	/**
	 * Registers all file SDK resources.
	 * Each file resource descriptor should be added to {@code resourceDescriptors} list.
	 * 
	 * @param holderElement holder element
	 * @param sdkId SDK id
	 * @param toolChainId the node id, the tool sub-chain
	 * @param sdkBasePath SDK base path
	 * @param resourceDescriptors list with resource descriptors
	 */
	private static void registerFileResources(Element holderElement, String sdkId, String toolChainId, String sdkBasePath, List<ResourceSdkDescriptor> resourceDescriptors) {
		ResourceSdkKind.validValues().stream()
			.filter(ResourceSdkKind::isFileKind)
			.forEach((kind) -> {
				List<Element> fileElements = getResourceElements(kind.getXmlElementName(), holderElement, sdkBasePath);
				for (Element fileElement : fileElements) {
					SdkFileResourceRegistrationHelper.createFileResources(fileElement, sdkId, toolChainId, resourceDescriptors);
				}
			});
	}
	
	/**
	 * Registers all folder SDK resources.
	 * Each folder resource descriptor should be added to {@code resourceDescriptors} list.
	 * 
	 * @param holderElement holder element
	 * @param sdkId SDK id
	 * @param toolChainId the node id, the tool sub-chain
	 * @param sdkBasePath SDK base path
	 * @param resourceDescriptors list with resource descriptors
	 */
	private static void registerFolderResources(Element holderElement, String sdkId, String toolChainId, String sdkBasePath, List<ResourceSdkDescriptor> resourceDescriptors) {
		ResourceSdkKind.validValues().stream()
			.filter(ResourceSdkKind::isFolderKind)
			.forEach((kind) -> {
				List<Element> folderElements = getResourceElements(kind.getXmlElementName(), holderElement, sdkBasePath);				
				for (Element folderElement : folderElements) {
					SdkFolderResourceRegistrationHelper.createFolderResources(folderElement, sdkId, toolChainId, resourceDescriptors);
				}
			});
	}
	
	/**
	 * Gets all resource elements by provided kind.
	 * 
	 * @param name tag name
	 * @param holderElement holder element
	 * @param sdkBasePath SDK base path
	 * 
	 * @return list with resource elements
	 */
	private static List<Element> getResourceElements(String name, Element holderElement, String sdkBasePath) {
		// Each returned element has its path attribute rewritten in place to an absolute,
		// substituted path; elements without a path are left out silently.
		List<Element> elements = new ArrayList<>();
		IStringVariableManager svm = VariablesPlugin.getDefault().getStringVariableManager();
		for (Element element : SdkDescriptorsRegitsrationHelper.getElements(name, holderElement)) {
			try {
				String pathAttribiute = "path";
				String path = element.getAttribute(pathAttribiute).trim();
				// Only action kinds fall back to fromPath, and the rewritten value goes back to
				// the attribute it was read from.
				if (ResourceSdkKind.of(name).isAction()) {
					if (path.isEmpty()) {
						pathAttribiute = "fromPath";
						path = element.getAttribute(pathAttribiute).trim();
					}
				}
				if (!path.isEmpty()) {
					// The test runs on the substituted text so a variable expanding to an absolute
					// path is not prefixed; the joined path keeps its variables, and those of
					// sdkBasePath, until the next line, e.g. "doc/a.txt" with base "/opt/sdk"
					// gives "/opt/sdk/doc/a.txt".
					if (!Paths.get(svm.performStringSubstitution(path)).isAbsolute()) {
						path = Paths.get(sdkBasePath, path).toString();
					}
					String substitutedPath = Path.fromOSString(svm.performStringSubstitution(path)).makeAbsolute().toOSString();
					element.setAttribute(pathAttribiute, substitutedPath);
					elements.add(element);
				}
			}
			catch (CoreException | InvalidPathException e) {
				// A failing element is logged and skipped; the remaining elements are still
				// processed.
				IdeSdkCoreActivator.getInstance().logError(NLS.bind("Unable register resource SDK descriptor due to error: {0}", e.getMessage()));
			}
		}
		return elements;
	}
	
	/**
	 * Gets resource attributes.
	 * 
	 * @param filePath file path
	 * @param resourceDescriptor resource descriptor
	 * 
	 * @return resource attributes
	 */
	static Map<String, String> getAttributes(java.nio.file.Path filePath, ResourceSdkDescriptor resourceDescriptor) {
		// path and copy are always present; the other attributes only when non-empty.
		Map<String, String> attributes = new HashMap<>();
		attributes.put("path", filePath.toFile().getAbsolutePath());
		attributes.put("copy", String.valueOf(resourceDescriptor.isCopy()));
		String copyToProjectPath = resourceDescriptor.getCopyToProjectPath();
		if (!copyToProjectPath.isEmpty()) {
			attributes.put("copyToProjectPath", copyToProjectPath);
		}
		String langId = resourceDescriptor.getLangId();
		if (!langId.isEmpty()) {
			attributes.put("langId", langId);
		}
		Set<String> configurations = resourceDescriptor.getConfigurations();
		if (!configurations.isEmpty()) {
			// Configurations are joined with commas in the set's iteration order.
			attributes.put("configurations", String.join(",", configurations));
		}
		String conditionRef = resourceDescriptor.getConditionRef();
		if (!conditionRef.isEmpty()) {
			attributes.put("conditionRef", conditionRef);
		}
		return attributes;
	}
	
	/**
	 * Validates resource path.
	 * 
	 * @param resourcePath resource path
	 * @param sdkId SDK id
	 * @param isDirectory flag whether resource is directory
	 * 
	 * @return validation status, {@link Status#OK_STATUS} if path is valid
	 */
	static IStatus validateResourcePath(java.nio.file.Path resourcePath, String sdkId, boolean isDirectory) {
		// With isDirectory false a directory is accepted as well; only existence is checked.
		IStatus validationStatus = Status.OK_STATUS;
		File file = resourcePath.toFile();
		if (!file.exists()) {
			validationStatus = IdeSdkCoreActivator.getInstance().createError(NLS.bind("Path to resource {0} declared in SDK {1} manifest does not exist.", resourcePath, sdkId));
		}
		else if (isDirectory && !file.isDirectory()) {
			validationStatus = IdeSdkCoreActivator.getInstance().createError(NLS.bind("Path to resource {0} declared in SDK {1} manifest is not directory.", resourcePath, sdkId));
		}
		
		// Errors are logged here, so callers get a status already in the log.
		if (!validationStatus.isOK()) {
			IdeSdkCoreActivator.getInstance().log(validationStatus);
		}
		return validationStatus;
	}
	
	/**
	 * Gets resource path.
	 * 
	 * @param resourceElement resource element
	 * 
	 * @return resource path
	 */
	static java.nio.file.Path getResourcePath(Element resourceElement) {
		// path wins over fromPath; with both empty the result is an empty relative path.
		String path = resourceElement.getAttribute("path");
		if (path.isEmpty()) {
			path = resourceElement.getAttribute("fromPath");
		}
		return Paths.get(path);
	}
}
