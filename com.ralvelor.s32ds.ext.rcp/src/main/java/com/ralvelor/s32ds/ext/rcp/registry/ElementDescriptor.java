package com.ralvelor.s32ds.ext.rcp.registry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Element;

/** A descriptor read from the attributes of a DOM element. */
public class ElementDescriptor {
	private final Element element;
	/**
	 * A concurrent map lets substitutions be added while other threads read attributes.
	 */
	private final Map<String, String> substitutions = new ConcurrentHashMap<>();

	public ElementDescriptor(Element element) {
		this.element = element;
	}

	/**
	 * Reads the {@code replacement} attribute wherever {@code attribute} is asked for.
	 *
	 * @param attribute   the attribute asked for
	 * @param replacement the attribute read instead
	 */
	public void addSubstitution(String attribute, String replacement) {
		substitutions.put(attribute, replacement);
	}

	/**
	 * @param attribute the attribute name
	 * @return the attribute value, "" when absent
	 */
	protected String getAttribute(String attribute) {
		// Substitution takes one step only: the replacement name is read as given, never looked up
		// again.
		return element.getAttribute(substitutions.getOrDefault(attribute, attribute));
	}

	public Element getElement() {
		return element;
	}

	public String getTargetId() {
		return getAttribute("targetId"); //$NON-NLS-1$
	}
}
