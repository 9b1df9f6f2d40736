// Stand-in for the flow builder host program (its GUI library), which no part holds.
package com.pelvonia.gui.property;

import org.w3c.dom.Document;

/**
 * A property whose value is an XML document.
 */
public class XMLDocumentProperty extends Property {

	public XMLDocumentProperty(String name, Object owner, Document value) {
		super(name, owner, value);
	}

	public Document getDocument() {
		return (Document) getValue();
	}
}
