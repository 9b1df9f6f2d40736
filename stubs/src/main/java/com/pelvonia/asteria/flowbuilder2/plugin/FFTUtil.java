// Stand-in for the flow builder host program, which no part holds.
package com.pelvonia.asteria.flowbuilder2.plugin;

import com.pelvonia.asteria.flowbuilder2.command.CategoryPropertyImportCommand;
import com.pelvonia.asteria.flowbuilder2.property.category.CategoryItem;
import com.pelvonia.asteria.flowbuilder2.property.category.CategoryProperty;
import com.pelvonia.asteria.flowbuilder2.stream.field.FieldDefinition;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONML;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The documents that the flow builder exchanges with outside editors (FFT): a field definition
 * as &lt;fft type="N"&gt; with one &lt;field&gt; of attributes a field, a category property as
 * &lt;category name="..."&gt; with one &lt;item&gt; a row and one &lt;value name="column"&gt; a
 * value; and their JSON form (JsonML objects: "tagName", "childNodes", the other keys attributes).
 */
public class FFTUtil {
	private FFTUtil() {
	}

	/** The document as JsonML object JSON; attribute values stay texts. */
	public static String convertXMLToJson(Document doc) throws TransformerException {
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		StringWriter w = new StringWriter();
		t.transform(new DOMSource(doc), new StreamResult(w));
		return JSONML.toJSONObject(w.toString(), true).toString();
	}

	public static Document toDocument(FieldDefinition fd) throws ParserConfigurationException {
		Document doc = newDocument();
		Element root = doc.createElement("fft");
		doc.appendChild(root);
		for (int i = 0; i < fd.getFieldCount(); i++) {
			Element field = doc.createElement("field");
			for (Map.Entry<String, String> a : fd.getField(i).entrySet()) {
				field.setAttribute(a.getKey(), a.getValue() == null ? "" : a.getValue());
			}
			root.appendChild(field);
		}
		return doc;
	}

	public static Document toDocument(CategoryProperty prop) throws ParserConfigurationException {
		Document doc = newDocument();
		Element root = doc.createElement("category");
		root.setAttribute("name", prop.getName());
		doc.appendChild(root);
		for (int i = 0; i < prop.getRowCount(); i++) {
			CategoryItem item = prop.getItem(i);
			Element el = doc.createElement("item");
			for (int c = 0; c < prop.getColumnCount(); c++) {
				Element value = doc.createElement("value");
				value.setAttribute("name", prop.getColumnName(c));
				String v = item.getValue(c);
				if (v != null) {
					value.appendChild(doc.createTextNode(v));
				}
				el.appendChild(value);
			}
			root.appendChild(el);
		}
		return doc;
	}

	/** The stream type the document names (its root's "type"), or 0 when it names none. */
	public static int getFFTType(Document doc) {
		try {
			return Integer.parseInt(doc.getDocumentElement().getAttribute("type").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Sets the fields of the document into the definition; null when they are the same. */
	public static UndoableEdit assignTo(Document doc, final FieldDefinition fd) {
		final List<Map<String, String>> newFields = new ArrayList<Map<String, String>>();
		for (Element field : children(doc.getDocumentElement(), "field")) {
			Map<String, String> attrs = new LinkedHashMap<String, String>();
			NamedNodeMap map = field.getAttributes();
			for (int i = 0; i < map.getLength(); i++) {
				attrs.put(map.item(i).getNodeName(), map.item(i).getNodeValue());
			}
			newFields.add(attrs);
		}
		final List<Map<String, String>> oldFields = fd.getFields();
		if (oldFields.equals(newFields)) {
			return null;
		}
		fd.setFields(newFields);
		return new AbstractUndoableEdit() {
			private static final long serialVersionUID = 1L;

			public void undo() throws CannotUndoException {
				super.undo();
				fd.setFields(oldFields);
			}

			public void redo() throws CannotRedoException {
				super.redo();
				fd.setFields(newFields);
			}
		};
	}

	/** Sets the rows of the document into the property; null when they are the same. */
	public static UndoableEdit assignTo(Document doc, CategoryProperty prop) {
		List<CategoryItem> newList = new ArrayList<CategoryItem>();
		for (Element el : children(doc.getDocumentElement(), "item")) {
			CategoryItem item = new CategoryItem(prop);
			for (Element value : children(el, "value")) {
				String name = value.getAttribute("name");
				for (int c = 0; c < prop.getColumnCount(); c++) {
					if (prop.getColumnName(c).equals(name)) {
						item.setValue(c, value.getTextContent());
					}
				}
			}
			newList.add(item);
		}
		List oldList = prop.getItemList();
		boolean same = oldList.size() == newList.size();
		for (int i = 0; same && i < newList.size(); i++) {
			same = newList.get(i).equalsIgnoreOwner((CategoryItem) oldList.get(i));
		}
		if (same) {
			return null;
		}
		prop.setItemList(newList);
		return new CategoryPropertyImportCommand(prop, oldList, newList);
	}

	private static Document newDocument() throws ParserConfigurationException {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> list = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(n.getNodeName())) {
				list.add((Element) n);
			}
		}
		return list;
	}
}
