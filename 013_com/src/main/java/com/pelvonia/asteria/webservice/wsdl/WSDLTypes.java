/*
 * Gives one lookup point over the schemas of a WSDL definition. The one-argument constructor wraps
 * each inline schema element of the types section in its own provider, and the other constructor
 * uses a single provider built from an Axis symbol table. Every typed lookup asks the providers in
 * array order and returns the first non-null answer, or null if none has one. getType answers
 * built-in types itself from a per-instance cache before any provider is consulted, and
 * getDerivedTypes merges results from all providers.
 */
package com.pelvonia.asteria.webservice.wsdl;

import com.pelvonia.asteria.value.Value2Type;
import com.pelvonia.asteria.webservice.schema.BaseType;
import com.pelvonia.asteria.webservice.schema.SchemaProvider;
import com.pelvonia.asteria.webservice.schema.SchemaProviderBySymbolTable;
import com.pelvonia.asteria.webservice.schema.SchemaProviderByWSDL;
import com.pelvonia.asteria.webservice.schema.XSAttribute;
import com.pelvonia.asteria.webservice.schema.XSAttributeGroup;
import com.pelvonia.asteria.webservice.schema.XSComplexType;
import com.pelvonia.asteria.webservice.schema.XSConstants;
import com.pelvonia.asteria.webservice.schema.XSElement;
import com.pelvonia.asteria.webservice.schema.XSGroup;
import com.pelvonia.asteria.webservice.schema.XSSimpleType;
import com.pelvonia.asteria.webservice.schema.XSType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.Types;
import javax.wsdl.extensions.UnknownExtensibilityElement;
import javax.xml.namespace.QName;

import org.apache.axis.wsdl.symbolTable.SymbolTable;
import org.w3c.dom.Element;

public class WSDLTypes {
	private Definition _definition;
	private SchemaProvider _providers[] = null;
	/**
	 * Cache of BaseType objects by QName, so repeated getType calls for one built-in type return
	 * the same instance.
	 */
	private Map _map = new HashMap();

	public WSDLTypes(Definition def) {
		_definition = def;

		Types types = def.getTypes();
		// Without a types section the provider array is empty, so each lookup returns null and the
		// namespace getters fall back to their fixed defaults.
		if (types == null) {
			_providers = new SchemaProvider[0];
			return;
		}
		List schemaList = new ArrayList();
		List list = types.getExtensibilityElements();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				Object o = list.get(i);
				// Only extensibility elements that are schema-namespace elements named schema
				// become providers; anything else in the types section is ignored.
				if (o instanceof UnknownExtensibilityElement) {
					UnknownExtensibilityElement uee = (UnknownExtensibilityElement)o;
					Element el = uee.getElement();
					if (XSConstants.isSchemaNode(el) && el.getLocalName().equals("schema")) {
						schemaList.add(new SchemaProviderByWSDL(el));
					}
				}
			}
		}
		_providers = new SchemaProvider[schemaList.size()];
		_providers = (SchemaProvider[])schemaList.toArray(_providers);
	}

	public WSDLTypes(Definition def, SymbolTable symbols) {
		_definition = def;
		_providers = new SchemaProvider[1];
		_providers[0] = new SchemaProviderBySymbolTable(def, symbols);
	}

	public String getSchemaNamespaceURI() {
		// Taken from the first provider only; with two schemas, the second one's namespace is
		// never consulted.
		return _providers.length == 0 ? "http://www.w3.org/2001/XMLSchema" : _providers[0].getSchemaNamespaceURI();
	}

	public String getWSDLNamespaceURI() {
		return _providers.length == 0 ? "http://schemas.xmlsoap.org/wsdl/" : _providers[0].getWSDLNamespaceURI();
	}

	public boolean isBaseType(QName qname) {
		return Value2Type.isSupported(qname);
	}


	public XSType getType(QName qname) {
		// Checked before the providers, so a schema that defines a type under a supported built-in
		// QName never overrides the BaseType.
		if (isBaseType(qname)) {
			BaseType type = (BaseType)_map.get(qname);
			if (type == null) {
				type = new BaseType(qname);
				_map.put(qname, type);
			}
			return type;
		}
		for (int i = 0; i < _providers.length; i++) {
			SchemaProvider provider = _providers[i];
			XSType ret = provider.getType(qname);
			if (ret != null)
				return ret;
		}
		return null;
	}


	public XSAttribute getAttribute(QName qname) {
		for (int i = 0; i < _providers.length; i++) {
			SchemaProvider provider = _providers[i];
			XSAttribute ret = provider.getAttribute(qname);
			if (ret != null)
				return ret;
		}
		return null;
	}


	public XSAttributeGroup getAttributeGroup(QName qname) {
		for (int i = 0; i < _providers.length; i++) {
			SchemaProvider provider = _providers[i];
			XSAttributeGroup ret = provider.getAttributeGroup(qname);
			if (ret != null)
				return ret;
		}
		return null;
	}

	public XSElement getElement(QName qname) {
		for (int i = 0; i < _providers.length; i++) {
			SchemaProvider provider = _providers[i];
			XSElement ret = provider.getElement(qname);
			if (ret != null)
				return ret;
		}
		return null;
	}

	public XSGroup getGroup(QName qname) {
		for (int i = 0; i < _providers.length; i++) {
			SchemaProvider provider = _providers[i];
			XSGroup ret = provider.getGroup(qname);
			if (ret != null)
				return ret;
		}
		return null;
	}

	public XSSimpleType getSimpleType(QName qname) {
		for (int i = 0; i < _providers.length; i++) {
			SchemaProvider provider = _providers[i];
			XSSimpleType ret = provider.getSimpleType(qname);
			if (ret != null)
				return ret;
		}
		return null;
	}

	public XSComplexType getComplexType(QName qname) {
		for (int i = 0; i < _providers.length; i++) {
			SchemaProvider provider = _providers[i];
			XSComplexType ret = provider.getComplexType(qname);
			if (ret != null) {
				return ret;
			}
		}
		return null;
	}

	/**
	 * Same lookup as getType, except that a built-in type is reported as null, like an unknown
	 * one.
	 */
	public XSType getDefinedType(QName qname) {
		XSType ret = getType(qname);
		if (ret == null || ret instanceof BaseType)
			return null;

		return ret;
	}

	/**
	 * Concatenates every provider's list without removing duplicates; the result is never null and
	 * is empty when nothing derives from qname.
	 */
	public List getDerivedTypes(QName qname) {
		List ret = new ArrayList();
		for (int i = 0; i < _providers.length; i++) {
			SchemaProvider provider = _providers[i];
			List list = provider.getDerivedTypes(qname);
			if (list != null)
				ret.addAll(list);
		}
		return ret;
	}

}
