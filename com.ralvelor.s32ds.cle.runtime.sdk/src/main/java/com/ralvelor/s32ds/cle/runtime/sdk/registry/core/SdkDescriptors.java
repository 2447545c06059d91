/*
 * Keeps every registered SDK in one static map keyed by its id and shared by all callers, and can
 * write the SDKs of one type back out as an XML string. Adding under an id already present
 * replaces the earlier SDK, and removing an absent id does nothing.
 */
package com.ralvelor.s32ds.cle.runtime.sdk.registry.core;

import com.ralvelor.s32ds.cle.runtime.sdk.internal.registry.core.SdkRegistryCoreActivator;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.SdkDescriptor;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.SdkType;
import com.ralvelor.s32ds.ext.rcp.registry.ElementDescriptor;

import java.io.StringWriter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** The registered SDKs, by id. */
public class SdkDescriptors {
	/**
	 * A ConcurrentHashMap allows adds and lookups from several threads, but it throws on a null
	 * key, so lookup, registration and removal all reject a null id.
	 */
	private static final Map<String, SdkDescriptor> descriptors = new ConcurrentHashMap<>();

	private SdkDescriptors() {
	}

	public static SdkDescriptor getSdkDescriptor(String sdkId) {
		return descriptors.get(sdkId);
	}

	public static void addSdkDescriptor(SdkDescriptor sdkDescriptor) {
		descriptors.put(sdkDescriptor.getId(), sdkDescriptor);
	}

	public static void removeSdkDescriptor(String sdkId) {
		descriptors.remove(sdkId);
	}

	/**
	 * @param sdkType the type of the SDKs wanted
	 * @return {@code <sdks>} holding the manifest elements of the SDKs of that type
	 */
	public static String getSdksXmlString(SdkType sdkType) {
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element sdksElement = document.createElement("sdks"); //$NON-NLS-1$
			document.appendChild(sdksElement);
			// Each SDK must be an ElementDescriptor or the cast fails; importNode deep-copies its
			// element because a node owned by another document can't be appended here.
			descriptors.values().stream().filter(sdk -> sdk.getType() == sdkType).forEach(sdk -> sdksElement
					.appendChild(document.importNode(((ElementDescriptor) sdk).getElement(), true)));
			StringWriter writer = new StringWriter();
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document),
					new StreamResult(writer));
			// With no SDK of the asked type, the result still holds an empty sdks element.
			return writer.toString();
		} catch (ParserConfigurationException | TransformerException e) {
			// Parser and transformer errors are logged and turned into an empty string instead of
			// being thrown.
			SdkRegistryCoreActivator.getInstance().logError("Unable to write the SDK descriptors", e); //$NON-NLS-1$
			return ""; //$NON-NLS-1$
		}
	}
}
