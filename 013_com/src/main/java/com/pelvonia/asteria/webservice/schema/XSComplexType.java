/*
 * Models one XML Schema complexType element and lazily collects the element declarations and
 * attributes it contains by walking its DOM children. getContainedElements walks the content nodes
 * once and caches the result in _elements. Sequence, choice and all nodes go through ContentUtil,
 * group nodes are expanded inline, and complexContent derivations are followed so that an
 * extension's base elements come first. The same walk records _baseType, so getBaseType forces the
 * walk first; getChildType searches the element list by QName.
 */
package com.pelvonia.asteria.webservice.schema;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XSComplexType extends DefinedType {
	private static final String ELEMENTS_TARGET[] = { "simpleContent", "complexContent", "group", "sequence", "choice", "all" };
	protected List _elements = null;
	protected List _attributes = null;
	private boolean _bAbstract = false;
	private QName _baseType = null;

	public XSComplexType(Element el) {
		super(el);
		// Only the exact value "true" marks the type abstract; a missing attribute leaves it
		// false.
		_bAbstract = el.getAttribute("abstract").equals("true");
	}

	public XSComplexType(Element el, SchemaProvider provider) {
		super(el, provider);
		_bAbstract = el.getAttribute("abstract").equals("true");
	}

	public int getSchemaType() {
		return 3;
	}

	public int getTypeType() {
		return 3;
	}

	public boolean isAbstract() { return _bAbstract; }

	public List getContainedElements() {
		if (_elements != null)
			return _elements;

		// Created before the walk because processContent and processComplexContent append straight
		// into this field.
		_elements = new ArrayList();

		processContent(_el);

		return _elements;
	}

	private void processContent(Node target) {
		for (Node node = target.getFirstChild(); node != null; node = node.getNextSibling()) {
			// Nothing is collected from simpleContent here; its attributes are still reached by
			// processAttributes.
			if (isSchemaNode(node, "simpleContent"))
				; // simpleContent contributes no child elements
			else if (isSchemaNode(node, "complexContent"))
				processComplexContent(node);
			else if (isSchemaNode(node, "group")) {
				XSGroup group = new XSGroup((Element)node, _provider);
				_elements.addAll(group.getContainedElements());
			}
			else if (isSchemaNode(node, "all"))
				ContentUtil.processAll(node, _provider, _elements);
			else if (isSchemaNode(node, "choice"))
				ContentUtil.processChoice(node, _provider, _elements);
			else if (isSchemaNode(node, "sequence"))
				ContentUtil.processSequence(node, _provider, _elements);
		}
	}

	private void processComplexContent(Node target) {
		for (Node node = target.getFirstChild(); node != null; node = node.getNextSibling()) {
			// A restriction records its base but inherits no elements; only the elements written
			// inside it are collected.
			if (isSchemaNode(node, "restriction")) {
				String base = ((Element)node).getAttribute("base");
				XSComplexType baseType = _provider.getComplexType(getQName(base));
				if (baseType != null)
					_baseType = baseType.getQName();
				processContent(node);
			}
			else if (isSchemaNode(node, "extension")) {
				String base = ((Element)node).getAttribute("base");
				XSComplexType baseType = _provider.getComplexType(getQName(base));
				// For an extension, the base type's elements are appended before processContent
				// adds the local ones, so inherited elements come first. An unresolved base leaves
				// _baseType unchanged and contributes no elements.
				if (baseType != null) {
					_baseType = baseType.getQName();
					_elements.addAll(baseType.getContainedElements());
				}
				processContent(node);
			}
		}
	}

	public List getContainedAttributes() {
		if (_attributes != null)
			return _attributes;

		_attributes = new ArrayList();

		processAttributes(_el);

		return _attributes;
	}

	/**
	 * Recurses into simpleContent, complexContent, restriction and extension so that attributes
	 * declared inside a derivation are found; an attributeGroup is flattened into the list.
	 */
	private void processAttributes(Element target) {
		for (Node node = target.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (isSchemaNode(node, "attribute"))
				_attributes.add(new XSAttribute((Element)node, _provider));
			else if (isSchemaNode(node, "attributeGroup")) {
				XSAttributeGroup group = new XSAttributeGroup((Element)node, _provider);
				_attributes.addAll(group.getContainedAttributes());
			}
			else if (isSchemaNode(node, "simpleContent") ||
				isSchemaNode(node, "complexContent") ||
				isSchemaNode(node, "restriction") ||
				isSchemaNode(node, "extension"))
				processAttributes((Element)node);
		}
	}

	public XSType getChildType(Element el) {
		return getChildType(new QName(el.getNamespaceURI(), el.getLocalName()));
	}

	/**
	 * Linear scan of the contained elements in which the first QName match wins, and null means
	 * there is no such child. Every entry must be an XSElement or the cast fails.
	 */
	public XSType getChildType(QName qname) {
		List list = getContainedElements();
		for (int i = 0; i < list.size(); i++) {
			XSElement el = (XSElement)list.get(i);
			if (qname.equals(el.getQName()))
				return el.getType();
		}
		return null;
	}

	public QName getBaseType() {
		// getContainedElements() 한 이후에만 베이스 타입을 구할 수 있음.
		if (_elements == null)
			getContainedElements();
		return _baseType;
	}

}
