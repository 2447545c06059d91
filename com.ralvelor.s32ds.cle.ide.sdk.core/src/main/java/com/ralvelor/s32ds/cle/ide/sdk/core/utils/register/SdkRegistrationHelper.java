package com.ralvelor.s32ds.cle.ide.sdk.core.utils.register;

import com.ralvelor.s32ds.cle.ide.internal.sdk.core.ProjectSdkDescriptorImplementation;
import com.ralvelor.s32ds.cle.ide.sdk.core.ProjectSdkDescriptors;
import com.ralvelor.s32ds.cle.runtime.sdk.internal.registry.core.SdkDescriptorImplementation;
import com.ralvelor.s32ds.cle.runtime.sdk.internal.registry.core.environment.EnvironmentSdkDescriptorImplementation;
import com.ralvelor.s32ds.cle.runtime.sdk.internal.registry.core.lang.LangSdkDescriptorImplementation;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.SdkDescriptor;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.SdkType;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.core.SdkDescriptors;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.core.environment.EnvironmentSdkDescriptors;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.core.lang.LangSdkDescriptors;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.core.platform.PlatformSdkDescriptors;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.resource.ResourceSdkKind;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Objects;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.variables.VariablesPlugin;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Helper class for registration of an SDK and its related descriptors
 *
 */
class SdkRegistrationHelper {

    /**
     * Constructor
     */
    private SdkRegistrationHelper() {
        // private constructor to prevent instantiation
    }

    /**
     * Registers the SDK described by the specified element together with its related descriptors
     * 
     * @param sdkElement the XML element of the SDK
     * @param sdkType the {@link SdkType} of the SDK
     * @param projectName the name of the project the SDK belongs to, or null
     */
    static void registerSdk(Element sdkElement, SdkType sdkType, String projectName) {
        registerSdk(sdkElement, sdkType, projectName, new NullProgressMonitor());
    }

    /**
     * Registers the SDK described by the specified element together with its related descriptors
     * 
     * @param sdkElement the XML element of the SDK
     * @param sdkType the {@link SdkType} of the SDK
     * @param projectName the name of the project the SDK belongs to, or null
     * @param progressMonitor the monitor used to report progress
     */
    static void registerSdk(Element sdkElement, SdkType sdkType, String projectName, IProgressMonitor progressMonitor) {

        // The total of 110 matches the eleven worked(10) calls below; adding or removing a step
        // means changing both, or the bar ends short of or past its end.
        final SubMonitor subMonitor = SubMonitor.convert(progressMonitor, 110);
        /* Create SDK descriptor for the current SDK */
        SdkDescriptor sdkDescriptor = new SdkDescriptorImplementation(sdkElement, sdkType);

        subMonitor.worked(10);
        // Add the SDK descriptor
        SdkDescriptors.addSdkDescriptor(sdkDescriptor);
        subMonitor.worked(10);

        // Every later step reads sdkElement after removeOldPaths has dropped the foreign absolute
        // path attributes, so none of them sees those paths.
        String sdkId = sdkDescriptor.getId();
        // For non-external SDKs drop absolute resource paths
        // that do not belong to the SDK
        removeOldPaths(sdkDescriptor, sdkElement);
        subMonitor.worked(10);
        // registerLang may write sdkId into the element's id attribute, and the steps after it see
        // that change.
        registerLang(sdkElement, sdkId);
        subMonitor.worked(10);
        // Handle hardware registration
        SdkHardwareRegistrationHelper.registerHardware(sdkElement, sdkId);
        subMonitor.worked(10);
        // Add the SDK environment
        registerEnvironment(sdkElement, sdkId);
        subMonitor.worked(10);
        // Add the SDK tool chains
        SdkToolChainsRegistrationHelper.registerToolChains(sdkElement, sdkId);
        subMonitor.worked(10);
        // Add the SDK platform
        registerPlatform(sdkElement, sdkId);
        subMonitor.worked(10);
        // Add SDK modules
        SdkModulesRegistrationHelper.registerModules(sdkElement, sdkId);
        subMonitor.worked(10);
        // Add SDK build steps
        SdkBuildStepsRegistrationHelper.registerBuildSteps(sdkElement, sdkId);
        subMonitor.worked(10);
        // Only an SDK registered for a project gets a project descriptor; the last worked(10) runs
        // either way so progress always reaches 110.
        if (projectName != null) {
            ProjectSdkDescriptors.addProjectSdkDescriptor(new ProjectSdkDescriptorImplementation(sdkElement, projectName));
        }
        subMonitor.worked(10);
    }

    /**
     * Unregister the SDK description and its related elements
     * @param sdkId the identifier of the SDK to unregister
     */
    static void unregisterSdk(String sdkId) {

        // Each guarded registry is only touched when it holds something for sdkId, so
        // unregistering an unknown id is a no-op there.
        if (SdkDescriptors.getSdkDescriptor(sdkId) != null) {
            SdkDescriptors.removeSdkDescriptor(sdkId);
        }
        if (!LangSdkDescriptors.getLangSdkDescriptorsBySdkId(sdkId).isEmpty()) {
            LangSdkDescriptors.removeLangSdkDescriptors(sdkId);
        }

        // Unregister hardware
        SdkHardwareRegistrationHelper.unregisterHardware(sdkId);

        // Unregister resources
        SdkResourcesRegistrationHelper.unregisterResources(sdkId);

        SdkToolChainsRegistrationHelper.unregisterToolChains(sdkId);

        // Unregister environment
        if (!EnvironmentSdkDescriptors.getEnvironmentSdkDescriptorsBySdkId(sdkId).isEmpty()) {
            EnvironmentSdkDescriptors.removeEnvironmentSdkDescriptors(sdkId);
        }

        // Unregister symbols
        SdkSymbolsRegistrationHelper.unregisterSymbols(sdkId);
        
        // Unregister platform
        PlatformSdkDescriptors.removePlatformSdkDescriptors(sdkId);

        // Unregister resources actions
        SdkActionsRegistrationHelper.unregisterActions(sdkId);
        
        // Unregister resources conditions
        SdkConditionsRegistrationHelper.unregisterConditions(sdkId);
        
        // Unregister build steps
        SdkBuildStepsRegistrationHelper.unregisterBuildSteps(sdkId);
        
        // Unregister modules
        SdkModulesRegistrationHelper.unregisterModules(sdkId);

        // Project attachments are removed last, after every other descriptor of the SDK.
        if (!ProjectSdkDescriptors.getProjectSdkDescriptorsBySdkId(sdkId).isEmpty()) {
            ProjectSdkDescriptors.removeProjectSdkDescriptors(sdkId);
        }

    }

    /**
     * Adds Lang SDK information from the specified SDK element
     * 
     * @param sdkElement the element with Lang SDK information
     * @param sdkId the identifier used when the element has none
     */
    private static void registerLang(Element sdkElement, String sdkId) {
        // A null sdkId counts as empty; when both the attribute and sdkId are empty, no Lang
        // descriptor is added.
        if (sdkElement.getAttribute("id").isEmpty()
                && !Objects.toString(sdkId, "").isEmpty()) {
            sdkElement.setAttribute("id", sdkId);
        }
        if (!sdkElement.getAttribute("id").isEmpty()) {
            LangSdkDescriptors.addLangSdkDescriptor(new LangSdkDescriptorImplementation(sdkElement));
        }
    }

    /**
     * Adds the environment from the specified SDK element
     * 
     * @param sdkElement the element with environment
     * @param sdkId the identifier that corresponds to the SDK
     */
    private static void registerEnvironment(Element sdkElement, String sdkId) {
        List<Element> environmentElements = SdkDescriptorsRegitsrationHelper
                .getElements("env", sdkElement);
        // Only the first env element is used; further ones are ignored, and with none nothing is
        // added.
        if (!environmentElements.isEmpty()) {
            EnvironmentSdkDescriptors.addEnvironmentSdkDescriptor(
                    new EnvironmentSdkDescriptorImplementation(environmentElements.get(0), sdkId));
        }
    }
    
    /**
     * Adds the Platform from the specified SDK element
     * 
     * @param sdkElement the element with Platform
     * @param sdkId the identifier that corresponds to the SDK
     */
    private static void registerPlatform(Element sdkElement, String sdkId) {
        // Unlike the environment, every platform element is registered.
        SdkDescriptorsRegitsrationHelper
                .getElements("platform", sdkElement)
                .forEach(element -> PlatformSdkDescriptors.addPlatformSdkDescriptors(element, sdkId));
    }

    /**
     * If there are paths that represent absolute paths and those do not correspond to the SDK they are removed
     * 
     * @param sdkDescriptor - the SDK descriptor
     * @param sdkElement - the XML element of the SDK
     */
    private static void removeOldPaths(SdkDescriptor sdkDescriptor, Element sdkElement) {

        // A path is kept when its text contains newPath, e.g. with base /opt/sdk,
        // "/opt/sdk/doc/a.txt" is kept and "/opt/sdk2/a.txt" loses its attribute.
        String newPath = getNewPath(sdkDescriptor);
        String path;

        for (final ResourceSdkKind kind : ResourceSdkKind.validValues()) {

            // getElementsByTagName searches all descendants, not only direct children, so nested
            // resource elements are checked too.
            NodeList nl = sdkElement.getElementsByTagName(kind.getXmlElementName());

            for (int j = 0; j < nl.getLength(); j++) {
                Element resourceElement = (Element) nl.item(j);

                // read path attribute and try to resolve it
                path = resourceElement.getAttribute("path").trim();

                // An empty or missing attribute gives a relative path, so such elements are never
                // changed.
                Path resourcePath = Paths.get(path);
                // Relative paths and every path of an EXTERNAL SDK are always kept.
                if (resourcePath.isAbsolute() && !resourcePath.toString().contains(newPath)
                        && sdkDescriptor.getType() != SdkType.EXTERNAL) {
                    // remove the path attribute of the element
                    resourceElement.removeAttribute("path");
                }
            }
        }
    }

    /**
     * Obtain the new path
     * 
     * @param sdkDescriptor - the sdk descriptor
     * @return the new path for the given sdk
     */
    private static String getNewPath(SdkDescriptor sdkDescriptor) {
        String newPath;
        try {
            // Variables are expanded and the path made canonical, then a separator appended so
            // "/opt/sdk/" does not match inside "/opt/sdk2/".
            newPath = new File(
                    VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(sdkDescriptor.getBasePath())).getCanonicalPath() + File.separator;
        } catch (CoreException | IOException e) {
            // On failure the raw base path is used, with no substitution and no trailing
            // separator.
            newPath = sdkDescriptor.getBasePath();
        }
        return newPath;
    }

}
