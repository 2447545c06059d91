/*
 * Turns SDK descriptions written as XML into entries in the static SDK descriptor registries, and
 * removes those entries again by SDK id. A string entry point parses an "sdks" document and hands
 * each direct "sdk" child to the element entry point. That entry point registers the core
 * descriptor first, then the language, hardware, environment, toolchain, platform, module and
 * build-step parts, and finally an optional project link. Toolchains pull in their symbols and
 * resources. Resource registration looks up the SDK's base path from the core registry, so the
 * core descriptor has to be added before the toolchains. Lookups use two helpers that only accept
 * elements sitting directly under the holder.
 */
package com.ralvelor.s32ds.cle.ide.sdk.core.utils;

import com.ralvelor.s32ds.cle.ide.internal.sdk.core.ProjectSdkDescriptorImplementation;
import com.ralvelor.s32ds.cle.ide.sdk.core.ProjectSdkDescriptors;
import com.ralvelor.s32ds.cle.runtime.sdk.internal.registry.core.SdkDescriptorImplementation;
import com.ralvelor.s32ds.cle.runtime.sdk.internal.registry.core.SdkRegistryCoreActivator;
import com.ralvelor.s32ds.cle.runtime.sdk.internal.registry.core.buildstep.BuildStepSdkDescriptorImplementation;
import com.ralvelor.s32ds.cle.runtime.sdk.internal.registry.core.environment.EnvironmentSdkDescriptorImplementation;
import com.ralvelor.s32ds.cle.runtime.sdk.internal.registry.core.lang.LangSdkDescriptorImplementation;
import com.ralvelor.s32ds.cle.runtime.sdk.internal.registry.core.module.ModuleSdkDescriptorImplementation;
import com.ralvelor.s32ds.cle.runtime.sdk.internal.registry.core.symbol.SymbolSdkDescriptorImplementation;
import com.ralvelor.s32ds.cle.runtime.sdk.internal.registry.core.toolchain.ToolChainSdkDescriptorImplementation;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.SdkDescriptor;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.SdkType;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.core.SdkDescriptors;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.core.buildstep.BuildStepSdkDescriptors;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.core.environment.EnvironmentSdkDescriptors;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.core.hardware.HardwareSdkDescriptors;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.core.lang.LangSdkDescriptors;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.core.module.ModuleSdkDescriptors;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.core.platform.PlatformSdkDescriptors;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.core.resource.ResourceSdkDescriptors;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.core.symbol.SymbolSdkDescriptors;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.core.toolchain.ToolChainSdkDescriptors;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.resource.ResourceSdkKind;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.toolchain.ToolChainSdkDescriptor;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.InvalidPathException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.variables.IStringVariableManager;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.osgi.util.NLS;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Encapsulates basic operations related to SDK XML descriptor registration
 * */
public class SdkDescriptorsRegitsrationUtils {

    /**
     * Private so the class is only used through its static methods.
     */
    private SdkDescriptorsRegitsrationUtils() {
        // Force the static access
    }

    /**
     * Registers the SDK descriptors
     * 
     * @param xmlString XML descriptors as a string
     * @param sdkType SDK type
     * @param projectName project name
     * @return status
     */
    public static IStatus registerSdkDescriptors(String xmlString, SdkType sdkType, String projectName) {

        // Declared outside the try block only to hold the parsed root, which is used solely inside
        // it.
        Element documentElement;
        // The string is encoded as UTF-8 bytes before parsing, so a declaration naming another
        // encoding would read those bytes differently; a null string throws before the try body
        // runs.
        try (ByteArrayInputStream bais = new ByteArrayInputStream(xmlString.getBytes(StandardCharsets.UTF_8))) {
            DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
            builderFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            DocumentBuilder builder = builderFactory.newDocumentBuilder();
            // DefaultHandler ignores warnings and recoverable errors and rethrows fatal ones, so
            // malformed XML still surfaces as a SAXException and is handled below.
            builder.setErrorHandler(new DefaultHandler());

            documentElement = builder.parse(bais).getDocumentElement();
            // A root with any other name registers nothing, yet the method still returns OK.
            if (documentElement != null && "sdks".equals(documentElement.getNodeName())) {
                // The status returned for each SDK element is not examined, and runtime exceptions
                // thrown during registration are not caught here.
                getElements("sdk", documentElement).forEach(sdkElement -> registerSdkDescriptors(sdkElement, sdkType, projectName));
            }
        } catch (ParserConfigurationException | SAXException | IOException e) {
            // Parser setup, syntax and stream errors are logged and also returned as an error
            // status, so callers can react without reading the log.
            IStatus status = SdkRegistryCoreActivator.getInstance().createError(NLS.bind("Unable register SDK descriptors due to error: {0}", e.getMessage()));
            SdkRegistryCoreActivator.getInstance().log(status);
            return status;
        }

        return Status.OK_STATUS;
    }

    /** 
     * Registers the SDK descriptors from the given XML string 
     * 
     * @param xmlString
     * @param sdkType
     * @return status
     */
    public static IStatus registerSdkDescriptors(String xmlString, SdkType sdkType) {
        // Same as the three-argument form with no project, so no project descriptor is added.
        return registerSdkDescriptors(xmlString, sdkType, null);
    }

    /** 
     * Registers the SDK descriptors from the SDK element 
     * 
     * @param sdkElement SDK element
     * @param sdkType SDK type
     * @return status
     * @see #registerSdkDescriptors(String, com.ralvelor.s32ds.cle.runtime.sdk.registry.SdkType)
     */
    public static IStatus registerSdkDescriptors(Element sdkElement, SdkType sdkType) {
        // Same as the three-argument form with no project, so no project descriptor is added.
        return registerSdkDescriptors(sdkElement, sdkType, null);
    }


    /** 
     * Registers the SDK descriptors from the SDK element for a given project name
     * 
     * @param sdkElement SDK element
     * @param sdkType SDK type
     * @param projectName project name
     * @return status
     * @see #registerSdkDescriptors(String, com.ralvelor.s32ds.cle.runtime.sdk.registry.SdkType)
     */
    public static IStatus registerSdkDescriptors(Element sdkElement, SdkType sdkType, String projectName) {

        // The descriptor is read from the element and supplies the id used to key every other
        // registry below.
        SdkDescriptor sdkDescriptor = new SdkDescriptorImplementation(sdkElement, sdkType);

        // Must come before registerToolChains, because resource registration reads the base path
        // back through SdkDescriptors.getSdkDescriptor(sdkId) and skips every resource if the
        // lookup returns null.
        SdkDescriptors.addSdkDescriptor(sdkDescriptor);

        String sdkId = sdkDescriptor.getId();
        // registerLang may write sdkId into the element's "id" attribute, so later steps that read
        // the element see that attribute filled in.
        registerLang(sdkElement, sdkId);
        registerHardware(sdkElement, sdkId);
        registerEnvironment(sdkElement, sdkId);
        registerToolChains(sdkElement, sdkId);
        registerPlatform(sdkElement, sdkId);
        registerModules(sdkElement, sdkId);
        registerBuildSteps(sdkElement, sdkId);

        // Only callers that pass a project name link the SDK to a project; both two-argument
        // overloads pass null.
        if (projectName != null) {
            ProjectSdkDescriptors.addProjectSdkDescriptor(new ProjectSdkDescriptorImplementation(sdkElement, projectName));
        }

        // Always OK, because failures in the sub-registrations are logged or thrown, not
        // collected.
        return Status.OK_STATUS;
    }

    /**
     * Unregisters the SDK descriptors for the SDK identification (id)
     * 
     * @param sdkId id of the SDK 
     */
    public static void unregisterSdkDescriptors(String sdkId) {

        // Each registry is cleared for this id. Most removals run only when a lookup finds
        // entries, while hardware, platform and build-step removal run unconditionally.
        if (SdkDescriptors.getSdkDescriptor(sdkId) != null) {
            SdkDescriptors.removeSdkDescriptor(sdkId);
        }
        if (!LangSdkDescriptors.getLangSdkDescriptorsBySdkId(sdkId).isEmpty()) {
            LangSdkDescriptors.removeLangSdkDescriptors(sdkId);
        }
        HardwareSdkDescriptors.removeHardwareSdkDescriptors(sdkId);
        if (!ResourceSdkDescriptors.getResourceSdkDescriptorsBySdkId(sdkId).isEmpty()) {
            ResourceSdkDescriptors.removeResourceSdkDescriptors(sdkId);
        }
        if (!ToolChainSdkDescriptors.getToolChainSdkDescriptorsBySdkId(sdkId).isEmpty()) {
            ToolChainSdkDescriptors.removeToolChainSdkDescriptors(sdkId);
        }
        if (!EnvironmentSdkDescriptors.getEnvironmentSdkDescriptorsBySdkId(sdkId).isEmpty()) {
            EnvironmentSdkDescriptors.removeEnvironmentSdkDescriptors(sdkId);
        }
        if (!SymbolSdkDescriptors.getSymbolSdkDescriptorsBySdkId(sdkId).isEmpty()) {
            SymbolSdkDescriptors.removeSymbolSdkDescriptors(sdkId);
        }
        PlatformSdkDescriptors.removePlatformSdkDescriptors(sdkId);
        BuildStepSdkDescriptors.removeBuildStepSdkDescriptors(sdkId);
        if (!ModuleSdkDescriptors.getModuleSdkDescriptorsBySdkId(sdkId).isEmpty()) {
            ModuleSdkDescriptors.removeModuleSdkDescriptors(sdkId);
        }
        if (!ProjectSdkDescriptors.getProjectSdkDescriptorsBySdkId(sdkId).isEmpty()) {
            ProjectSdkDescriptors.removeProjectSdkDescriptors(sdkId);
        }
    }

    /**
     * Fills in an empty "id" attribute on the element itself from sdkId, so the id stays in the
     * DOM for every later reader, then registers the language descriptor only if an id exists.
     */
    private static void registerLang(Element sdkElement, String sdkId) {

        if (sdkElement.getAttribute("id").isEmpty() && sdkId != null && !sdkId.isEmpty()) {
            sdkElement.setAttribute("id", sdkId);
        }

        if (!sdkElement.getAttribute("id").isEmpty()) {
            LangSdkDescriptors.addLangSdkDescriptor(new LangSdkDescriptorImplementation(sdkElement));
        }
    }

    /**
     * Repeats the id back-fill; after registerLang it normally finds the attribute already set,
     * and it registers hardware data only when an id is present.
     */
    private static void registerHardware(Element sdkElement, String sdkId) {

        if (sdkElement.getAttribute("id").isEmpty() && sdkId != null && !sdkId.isEmpty()) {
            sdkElement.setAttribute("id", sdkId);
        }
        if (!sdkElement.getAttribute("id").isEmpty()) {
            HardwareSdkDescriptors.addHardwareSdkDescriptors(sdkElement);
        }
    }

    private static void registerEnvironment(Element sdkElement, String sdkId) {
        // Only "env" elements that are direct children of the SDK element count.
        List<Element> environmentElements = getElements("env", sdkElement);

        if (!environmentElements.isEmpty()) {
            // Only the first one is taken into consideration
            EnvironmentSdkDescriptors.addEnvironmentSdkDescriptor(new EnvironmentSdkDescriptorImplementation(environmentElements.get(0), sdkId));
        }
    }

    private static void registerActions(Element holderElement, String sdkId, String toolChainId) {
    }

    /**
     * Registers toolchains from two sources: the comma-separated "toolchains" attribute and the
     * "toolchain" child elements.
     */
    private static void registerToolChains(Element sdkElement, String sdkId) {
        Document document = sdkElement.getOwnerDocument();
        String toolChainsAttributeValue = sdkElement.getAttribute("toolchains");
        // Ids are trimmed and collected into a set, so duplicates collapse and iteration order is
        // not the attribute order; for example "a, b,a" yields the two ids a and b.
        Set<String> rootToolChainsIds = Arrays.stream(toolChainsAttributeValue.split(",")).map(String::trim).collect(Collectors.toSet());

        // Add the toolchain entries added through the root toolchains attribute from the sdk element
        for (String rootToolChainId : rootToolChainsIds) {
            // A synthetic element created in the same document but never attached to the tree; it
            // only carries the id to the descriptor.
            Element rootToolChainElement = document.createElement("toolchain");
            rootToolChainElement.setAttribute("id", rootToolChainId);

            // The extra true marks the descriptor as coming from the root attribute, unlike the
            // two-argument form used for child elements.
            final ToolChainSdkDescriptor toolChainDescriptor = new ToolChainSdkDescriptorImplementation(rootToolChainElement, sdkId, true);
            ToolChainSdkDescriptors.addToolChainSdkDescriptor(toolChainDescriptor);

            // For attribute-declared toolchains the symbols and resources are read from the SDK
            // element itself, so those groups must sit directly under "sdk".
            registerToolChainComponentsDescriptors(rootToolChainId, sdkElement, sdkId);
        }

        // Add the toolchain entries from the SDK element
        NodeList toolChainNodes = sdkElement.getElementsByTagName("toolchain");
        // getElementsByTagName searches all descendants in document order, hence the parent check
        // below.
        for (int i = 0; i < toolChainNodes.getLength(); i++) {
            Node toolChainNode = toolChainNodes.item(i);

            // Work only with the direct children of the SDK element
            if (sdkElement.equals(toolChainNode.getParentNode())) {
                // For these, components are read from inside the toolchain element, so each child
                // toolchain gets its own symbols and resources.
                Element toolChainElement = (Element) toolChainNode;
                final String toolChainId = toolChainElement.getAttribute("id");

                final ToolChainSdkDescriptor toolChainDescriptor = new ToolChainSdkDescriptorImplementation(toolChainElement, sdkId);
                ToolChainSdkDescriptors.addToolChainSdkDescriptor(toolChainDescriptor);

                registerToolChainComponentsDescriptors(toolChainId, toolChainElement, sdkId);
            }
        }
    }

    /**
     * Runs the four component registrations in a fixed order, all keyed by the same SDK and
     * toolchain ids.
     */
    private static void registerToolChainComponentsDescriptors(String toolChainId, Element holderElement, String sdkId) {
        registerConditions(holderElement, sdkId, toolChainId);
        registerActions(holderElement, sdkId, toolChainId);
        registerSymbols(holderElement, sdkId, toolChainId);
        registerResources(holderElement, sdkId, toolChainId);
    }

    private static void registerResources(Element holderElement, String sdkId, String toolChainId) {
        // If the SDK is not registered yet, no resources are added for this holder.
        SdkDescriptor sdkDescriptor = SdkDescriptors.getSdkDescriptor(sdkId);
        if (sdkDescriptor != null) {
            String sdkBasePath = sdkDescriptor.getBasePath();

            // Each resource kind names its own XML element, and all matching direct children of
            // the holder are registered under this SDK and toolchain.
            Arrays.stream(ResourceSdkKind.values()) //
                    .map(ResourceSdkKind::getXmlElementName) //
                    .flatMap(name -> getResourceElements(name, holderElement, sdkBasePath).stream()) //
                    .forEach(element -> ResourceSdkDescriptors.addResourceSdkDescriptor(element, sdkId, toolChainId));
        }
    }

    /**
     * Returns the direct children with the given name whose "path" is non-empty. Each returned
     * element's "path" is rewritten in place to an absolute, variable-substituted OS path.
     */
    private static List<Element> getResourceElements(String name, Element holderElement, String sdkBasePath) {
        List<Element> elements = new ArrayList<>();

        IStringVariableManager svm = VariablesPlugin.getDefault().getStringVariableManager();

        for (Element element : SdkDescriptorsRegitsrationUtils.getElements(name, holderElement)) {
            try {
                // Elements with a blank or missing path are left out of the result without any log
                // entry.
                String path = element.getAttribute("path").trim();

                if (!path.isEmpty()) {
                    // Absoluteness is tested on the substituted value, so a path that starts with
                    // a variable expanding to an absolute path is not joined to the base.
                    if (!java.nio.file.Paths.get(svm.performStringSubstitution(path)).isAbsolute()) {
                        // A relative path is joined to the SDK base path while still
                        // unsubstituted; for example "inc" with base "/opt/sdk" becomes
                        // "/opt/sdk/inc".
                        path = java.nio.file.Paths.get(sdkBasePath, path).toString();
                    }

                    // Substitution runs again on the possibly joined path, and the result is
                    // forced absolute.
                    final String substitutedPath = Path.fromOSString(svm.performStringSubstitution(path)).makeAbsolute().toOSString();
                    element.setAttribute("path", substitutedPath);
                    elements.add(element);
                }
            } catch (CoreException | InvalidPathException e) {
                // A failed variable substitution or an invalid path only logs an error and skips
                // this element, so one bad resource does not stop the others.
                SdkRegistryCoreActivator.getInstance().logError(NLS.bind("Unable register resource SDK descriptor due to error: {0}", e.getMessage()));
            }
        }

        return elements;
    }

    private static void registerSymbols(Element holderElement, String sdkId, String toolChainId) {
        // Symbols come from the first "symbols" group under the holder, and only if that group is
        // a direct child.
        getElements("symbols", "symbol", holderElement) //
                .forEach(element -> SymbolSdkDescriptors.addSymbolSdkDescriptor(new SymbolSdkDescriptorImplementation(element, sdkId, toolChainId)));
    }

    private static void registerConditions(Element holderElement, String sdkId, String toolChainId) {
    }

    private static void registerBuildSteps(Element sdkElement, String sdkId) {
        // Pre-build steps are registered before post-build steps, and both come from the same
        // first "buildSteps" group.
        getElements("buildSteps", "preBuildStep", sdkElement) //
                .forEach(element -> BuildStepSdkDescriptors.addBuildStepSdkDescriptor(new BuildStepSdkDescriptorImplementation(element, sdkId)));

        getElements("buildSteps", "postBuildStep", sdkElement) //
                .forEach(element -> BuildStepSdkDescriptors.addBuildStepSdkDescriptor(new BuildStepSdkDescriptorImplementation(element, sdkId)));
    }

    private static void registerPlatform(Element sdkElement, String sdkId) {
        // Every direct "platform" child is passed to the platform registry with the SDK id.
        getElements("platform", sdkElement) //
                .forEach(element -> PlatformSdkDescriptors.addPlatformSdkDescriptors(element, sdkId));
    }

    private static void registerModules(Element sdkElement, String sdkId) {
        getElements("modules", "module", sdkElement) //
                .forEach(element -> ModuleSdkDescriptors.addModuleSdkDescriptor(new ModuleSdkDescriptorImplementation(element, sdkId)));
    }

    /**
     * Looks only at the first descendant with the group name. If that one is not a direct child of
     * the holder, the result is empty even when a later group is. Items are collected from all
     * descendants of the group, not just its direct children. The result is mutable when found and
     * an immutable empty list otherwise.
     */
    private static List<Element> getElements(String groupElementName, String itemElementName, Element holderElement) {
        NodeList groupNodes = holderElement.getElementsByTagName(groupElementName);
        if (groupNodes.getLength() > 0) {
            Element groupElement = (Element) groupNodes.item(0);
            if (holderElement.equals(groupElement.getParentNode())) {
                List<Element> elements = new ArrayList<>();
                NodeList itemNodes = groupElement.getElementsByTagName(itemElementName);
                for (int i = 0; i < itemNodes.getLength(); i++) {
                    elements.add((Element) itemNodes.item(i));
                }
                return elements;
            }
        }

        return Collections.emptyList();
    }

    /**
     * Returns a new mutable list of the direct children with the given tag, in document order;
     * deeper matches are ignored.
     */
    private static List<Element> getElements(String itemElementName, Element holderElement) {
        List<Element> elements = new ArrayList<>();
        NodeList itemNodes = holderElement.getElementsByTagName(itemElementName);
        for (int i = 0; i < itemNodes.getLength(); i++) {
            Element itemElement = (Element) itemNodes.item(i);
            if (holderElement.equals(itemElement.getParentNode())) {
                elements.add(itemElement);
            }
        }

        return elements;
    }

    /**
     * Uses the same first-group rule as the three-argument getElements, but returns the group
     * element mapped to its items as a single-entry map, or an empty map.
     */
    @SuppressWarnings("unused")
    private Map<Element, List<Element>> getElementsMap(String groupElementName, String itemElementName, Element holderElement) {
        NodeList groupNodes = holderElement.getElementsByTagName(groupElementName);
        if (groupNodes.getLength() > 0) {
            Element groupElement = (Element) groupNodes.item(0);
            if (holderElement.equals(groupElement.getParentNode())) {
                List<Element> itemElements = new ArrayList<>();
                NodeList itemNodes = groupElement.getElementsByTagName(itemElementName);
                for (int i = 0; i < itemNodes.getLength(); i++) {
                    itemElements.add((Element) itemNodes.item(i));
                }

                return Collections.singletonMap(groupElement, itemElements);
            }
        }

        return Collections.emptyMap();
    }
}
