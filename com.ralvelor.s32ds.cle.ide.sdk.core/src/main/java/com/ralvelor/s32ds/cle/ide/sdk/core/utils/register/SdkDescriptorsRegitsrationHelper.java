package com.ralvelor.s32ds.cle.ide.sdk.core.utils.register;

import com.ralvelor.s32ds.cle.ide.internal.sdk.core.IdeSdkCoreActivator;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.SdkType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Register or unregister the SDK descriptors described by a given repository data.
 *
 */
public class SdkDescriptorsRegitsrationHelper {

    /**
     * Only static methods are offered; the class is never instantiated.
     */
    private SdkDescriptorsRegitsrationHelper() {
    }

    /**
     * Register SDK descriptors described in XML string.
     * 
     * @param sdksXmlString
     *            representing XML with SDK descriptors
     * @param sdkType
     *            the type of the SDK which is added
     * @return IStatus instance containing the result status
     */
    public static IStatus registerSdkDescriptors(String sdksXmlString, SdkType sdkType) {
        // Same as the project-aware overload with no project name.
        return registerSdkDescriptors(sdksXmlString, sdkType, null);
    }

    /**
     * Register SDK descriptors Project Local SDK descriptors described in XML string.
     * 
     * @param sdksXmlString
     *            representing XML with SDK descriptors
     * @param sdkType
     *            the type of the SDK which is added
     * @param projectName
     *            the name of project for which the current XML is added
     * @return IStatus instance containing the result status
     */
    public static IStatus registerSdkDescriptors(String sdksXmlString, SdkType sdkType, String projectName) {
        // add SDK repository
        try (ByteArrayInputStream bais = new ByteArrayInputStream(sdksXmlString.getBytes(StandardCharsets.UTF_8));) {
            // A new factory is built and configured on every call, so nothing is shared between
            // calls.
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            // An empty value allows no protocol for fetching an external DTD or schema. A document
            // that references one fails to parse and ends up in the catch below.
            documentBuilderFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, ""); //$NON-NLS-1$
            documentBuilderFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_SCHEMA, ""); //$NON-NLS-1$
            // Secure processing applies the parser's limits on entity expansion and document size;
            // input beyond them fails as a SAXException.
            documentBuilderFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            DocumentBuilder parser = documentBuilderFactory.newDocumentBuilder();
            // A DefaultHandler ignores warnings and recoverable errors. Fatal errors still throw,
            // so only malformed XML aborts the call.
            parser.setErrorHandler(new DefaultHandler());
            Element root = parser.parse(bais).getDocumentElement();
            // A root other than sdks is not an error: nothing is registered and OK is returned.
            if (root != null && "sdks".equals(root.getNodeName())) { //$NON-NLS-1$
                // Only sdk elements that are direct children of the root are used. Their
                // individual statuses are not inspected, so the result reflects parsing only.
                getElements("sdk", root).forEach( //$NON-NLS-1$
                        (Element sdkElement) -> registerSdkDescriptors(sdkElement, sdkType, projectName));
            }
        } catch (ParserConfigurationException | SAXException | IOException e) {
            // Parsing finishes before any sdk is registered, so on this path none of them has been
            // registered. A null sdksXmlString throws NullPointerException from getBytes instead
            // of landing here.
            IStatus status = IdeSdkCoreActivator.getInstance().createError(
                    NLS.bind("Unable register SDK descriptors due to error: {0}", //$NON-NLS-1$
                            e.getMessage()));
            IdeSdkCoreActivator.getInstance().log(status);
            return status;
        }
        return Status.OK_STATUS;
    }

    /**
     * Add a SDK descriptor from repository element.
     * 
     * @param sdkElement
     *            the DOM representation of SDK descriptor
     * @param sdkType
     *            the type of the SDK which is added
     * 
     * @return IStatus instance containing the result status
     */
    public static IStatus registerSdkDescriptors(Element sdkElement, SdkType sdkType) {
        // Uses no project name and a monitor that ignores progress and cancellation.
        return registerSdkDescriptors(sdkElement, sdkType, new NullProgressMonitor());
    }

    /**
     * Add a SDK descriptor from repository element.
     * 
     * @param sdkElement
     *            the DOM representation of SDK descriptor
     * @param sdkType
     *            the type of the SDK which is added
     * @param progressMonitor
     *            progress monitor
     * @return IStatus instance containing the operation status
     */
    public static IStatus registerSdkDescriptors(Element sdkElement, SdkType sdkType, IProgressMonitor progressMonitor) {
        return registerSdkDescriptors(sdkElement, sdkType, null, progressMonitor);
    }

    /**
     * Add a SDK descriptor from repository element.
     * 
     * @param sdkElement
     *            the DOM representation of SDK descriptor
     * @param sdkType
     *            the type of the SDK which is added
     * @param projectName
     *            the name of project for which the current descriptor is added
     * 
     * @return IStatus instance containing the result status
     */
    public static IStatus registerSdkDescriptors(Element sdkElement, SdkType sdkType, String projectName) {
        // Returns OK whatever registerSdk does, unless it throws.
        SdkRegistrationHelper.registerSdk(sdkElement, sdkType, projectName);
        return Status.OK_STATUS;
    }

    /**
     * Add a SDK descriptor from repository element.
     * 
     * @param sdkElement
     *            the DOM representation of SDK descriptor
     * @param sdkType
     *            the type of the SDK which is added
     * @param projectName
     *            the name of project for which the current descriptor is added
     * @param progressMonitor
     *            progress monitor
     * 
     * @return IStatus instance containing the operation status
     */
    public static IStatus registerSdkDescriptors(Element sdkElement, SdkType sdkType, String projectName,
            IProgressMonitor progressMonitor) {
        // Returns OK whatever registerSdk does, unless it throws.
        SdkRegistrationHelper.registerSdk(sdkElement, sdkType, projectName, progressMonitor);
        return Status.OK_STATUS;
    }

    /**
     * Remove a SDK descriptor represented by an identifier.
     * 
     * @param sdkId
     *            the identifier of SDK to be removed
     */
    public static void unregisterSdkDescriptors(String sdkId) {
        SdkRegistrationHelper.unregisterSdk(sdkId);
    }

    /**
     * Get children elements of given groupElementName name which have the same itemElementName name from holderElement
     * element.
     * 
     * @param groupElementName
     *            the name of the element containing children
     * @param itemElementName
     *            the name of the children elements
     * @param holderElement
     *            the holder element from which groupElementName children are retrieved
     * 
     * @return a list containing the children elements of groupElementName
     */
    static List<Element> getElements(String groupElementName, String itemElementName, Element holderElement) {
        // Only groups that are direct children of holderElement count. Items below such a group
        // are collected at any depth, in document order. For example, holder > group > x > item
        // yields that item, and holder > x > group > item yields nothing.
        List<Element> elements = new ArrayList<>();
        // Retrieve all child elements of type <groupElementName>
        NodeList groupNodes = holderElement.getElementsByTagName(groupElementName);
        if (groupNodes.getLength() > 0) {
            // loop1: if necessary iterate through <groupElementName> children
            for (int j = 0; j < groupNodes.getLength(); j++) {
                // process <groupElementName> child element: <groupElementName>
                Element groupElement = (Element) groupNodes.item(j);
                // getElementsByTagName searches all descendants, so deeper groups must be skipped
                // here.
                if (!holderElement.equals(groupElement.getParentNode())) {
                    // <groupElementName> is not a direct child of <holderElement>
                    continue;
                }

                // hence the <groupElementName> element is direct child of <holderElement>
                // retrieve all child elements of type <itemElementName> for the current <groupElementName> element
                NodeList itemNodes = groupElement.getElementsByTagName(itemElementName);

                // loop2: iterate through each <itemElementName> child of <groupElementName> children elements
                for (int i = 0; i < itemNodes.getLength(); i++) {
                    elements.add((Element) itemNodes.item(i));
                }
            }

            // Both branches return the same list; it is empty when no direct group has items.
            return elements;
        } else {
            // The grouping element doesn't exist
            return elements;
        }
    }

    /**
     * Get children elements of given elementName name from holderElement element.
     * 
     * @param elementName
     *            the name of the element to looked for under holderElement element
     * @param holderElement
     *            the holder element from which elementName children are retrieved
     *            
     * @return a list containing the children elements
     */
    public static List<Element> getElements(String elementName, Element holderElement) {
        // The result is a new, modifiable list in document order. It is empty when nothing
        // matches, and the name "*" matches every direct child element.
        List<Element> elements = new ArrayList<>();
        // Retrieve all child elements of type <elementName> from holderElement tree
        NodeList itemNodes = holderElement.getElementsByTagName(elementName);

        for (int i = 0; i < itemNodes.getLength(); i++) {
            // getElementsByTagName returns only Element nodes, so the cast always succeeds.
            Element itemElement = (Element) itemNodes.item(i);
            // Collect those which are direct children of holderElement
            if (holderElement.equals(itemElement.getParentNode())) {
                elements.add(itemElement);
            }
        }

        return elements;
    }
}
