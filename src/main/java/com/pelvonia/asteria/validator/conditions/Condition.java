package com.pelvonia.asteria.validator.conditions;

import com.pelvonia.asteria.usutils.xml.XmlUtility;
import com.pelvonia.asteria.validator.InvalidConditionSpecificationException;
import com.pelvonia.asteria.validator.ValidationException;
import com.pelvonia.asteria.validator.ValidationResult;
import com.pelvonia.asteria.validator.Validator;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Represents a condition on the value of a field to be used when validating user input.
 */
public abstract class Condition extends Validatable
{
	protected String _errorMessage;
	protected String field;
	protected String type;
	protected Constraint constraint;
	protected String attribute;
	/**
	 * Holds every attribute not read into a dedicated field, so that _getElement writes them back
	 * out.
	 */
	private Map otherAttributes; // Map<String, String>.
	
	public static class Constraint
	{
		public static final Constraint ALL = new Constraint("ALL");
		public static final Constraint ANY = new Constraint("ANY");
		private Constraint(String name)
		{
			myName = name;
		}
		
		public String toString()
		{
			return myName;
		}
		private final String myName;
	}
	
	/**
	 * Creates a new Condition by reading from an XML element.
	 *
	 * @param item The XML item to read from.
	 * @throws InvalidConditionSpecificationException If the element contains fields with malformed data.
	 * @throws ValidationException
	 */
	protected Condition(Element item) throws ValidationException
	{
		super(item);
		
		field = item.getAttribute(FIELD_ATTR);
		type = item.getAttribute(TYPE_ATTR);
		_errorMessage = item.getAttribute(ERROR_MESSAGE_ATTR);
		attribute = item.getAttribute(ATTRIBUTE_ATTR);
		// The constraint defaults to ALL. Only the exact lowercase values "any" and "all" are
		// accepted; anything else is rejected.
		constraint = Constraint.ALL;
		String cst = item.getAttribute(CONSTRAINT_ATTR);
		if (cst != null && cst.length() > 0)
		{
			if (cst.equals(CONSTRAINT_ANY))
				constraint = Constraint.ANY;
			else if (cst.equals(CONSTRAINT_ALL))
				constraint = Constraint.ALL;
			else
				throw new InvalidConditionSpecificationException(this);
		}
		
		// Load all other attributes into a map.
		otherAttributes = new HashMap();
		NamedNodeMap attrs = item.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++)
		{
			Node node = attrs.item(i);
			if (node instanceof Attr)
			{
				Attr attr = (Attr) node;
				if (!attr.getName().equals(FIELD_ATTR)
						&& !attr.getName().equals(TYPE_ATTR)
						&& !attr.getName().equals(ERROR_MESSAGE_ATTR)
						&& !attr.getName().equals(CONSTRAINT_ATTR)
						&& !attr.getName().equals(ATTRIBUTE_ATTR))
				{
					otherAttributes.put(attr.getName(), attr.getValue());
				}
			}
		}
		
		if (!item.hasAttribute(FIELD_ATTR) || !item.hasAttribute(TYPE_ATTR))
			throw new InvalidConditionSpecificationException(this);
	}
	
	protected Condition(String field, String type, Constraint constraint, boolean isNot)
	{
		super(isNot);
		this.field = field;
		this.type = type;
		this.constraint = constraint;
		otherAttributes = new HashMap();
	}
	
	/**
	 * Factory method that creates new versions of Condition objects based on XML elements.
	 * It will return the correct subclass.  It is recommended that you always construct
	 * Condition objects with this method, to avoid hard-coding subclass names into your
	 * program.
	 *
	 * @param item The XML element to construct from.
	 * @return The Condition obtained by reading from the XML
	 * @throws InvalidConditionSpecificationException If the data in <code>item</code> couldn't be read.
	 * @throws ValidationException
	 */
	public static Condition newInstance(Element item) throws ValidationException
	{
		// Dispatches on the exact, case-sensitive type string. An unknown type is rejected.
		String type = item.getAttribute(TYPE_ATTR);
		
		if (type.equals("boolean"))
			return new BooleanCondition(item);
		else if (type.equals("enum"))
			return new EnumCondition(item);
		else if (type.equals("string"))
			return new StringCondition(item);
		else if (type.equals("int"))
			return new IntCondition(item);
		else if (type.equals("double"))
			return new DoubleCondition(item);
		else if (type.equals("regex"))
			return new RegexCondition(item);
		else
			throw new InvalidConditionSpecificationException(type);
	}
	
	/**
	 * Determines whether a particular item passes the test of the condition.
	 * This is to be used by subclasses of <code>Condition</code> to implement
	 * a match test.  For filters that check against a particular item from an
	 * XML document, it is assumed that this type is a String.  For other filters
	 * that work with different kinds of objects, any other type can be used.
	 * <p>
	 * This method should make the relevant type conversions from <code>item</code>.
	 *
	 * @param item The item to check for a match
	 * @return True if this item matched, and false otherwise.
	 * @throws ValidationException
	 */
	protected abstract ValidationResult validateItem(Object item) throws ValidationException;
	
	/*
	 * Validates each item of the field, combining the results with OR; stops at the
	 * first failure for ALL and at the first success for ANY.
	 */
	public ValidationResult _validate(Validator validator, Object input) throws ValidationException
	{
		// Starting from GENERIC_FAILURE means that a field with no items yields a failure with no
		// message.
		ValidationResult res = ValidationResult.GENERIC_FAILURE;
		
		for (Iterator iter = validator.getFieldItems(this, input); iter.hasNext();)
		{
			Object object = iter.next();
			
			ValidationResult thisResult = this.validateItem(object);
			
			res = res.or(thisResult);
			if (!res.getResult())
			{
				// The condition's own error message, if it is not empty, replaces the result's
				// message, with $value filled in from the failing item.
				res.setErrorMessage(this.getErrorMessage(), object);
			}
			// ALL stops at the first failure and ANY at the first success. For example, with ANY,
			// items failing, then passing, then failing stop at the second item with a success.
			if ((!res.getResult() && this.constraint == Constraint.ALL) || (res.getResult() && this.constraint == Constraint.ANY))
			{
				break;
			}
		}
		
		
		return res;
	}
	
	public void setOtherAttribute(String name, String value)
	{
		otherAttributes.put(name, value);
	}
	
	public String getOtherAttribute(String name)
	{
		return (String) otherAttributes.get(name);
	}
	
	public String getIdentity()
	{
		// Missing parts are written as the text "null" so that the identity string is always
		// complete.
		return "field=\"" + (field != null ? field : "null") + "\", " +
				"type=\"" + (type != null ? type : "null") + "\", " +
				"constraint=\"" + (constraint != null ? constraint.toString() : "null") + "\""
				;
	}
	
	public String getField()
	{
		return field;
	}
	
	public String getType()
	{
		return type;
	}
	
	public String getAttribute()
	{
		return attribute;
	}
	
	public void setAttribute(String attribute)
	{
		this.attribute = attribute;
	}
	
	public Constraint getConstraint()
	{
		return constraint;
	}
	
	public Element _getElement(Document doc)
	{
		Element root = doc.createElement(ELEMENT_NAME);
		root.setAttribute(FIELD_ATTR, field);
		root.setAttribute(TYPE_ATTR, type);
		root.setAttribute(ERROR_MESSAGE_ATTR, _errorMessage);
		// Anything other than ANY is written as "all".
		root.setAttribute(CONSTRAINT_ATTR, (constraint == Constraint.ALL ? CONSTRAINT_ALL : CONSTRAINT_ANY));
		if (attribute != null && attribute.length() > 0)
			root.setAttribute(ATTRIBUTE_ATTR, attribute);
		
		// extra attributes
		for (Iterator iter = otherAttributes.keySet().iterator(); iter.hasNext();)
		{
			String key = (String) iter.next();
			String value = (String) otherAttributes.get(key);
			root.setAttribute(key, value);
		}
		
		return root;
	}
	
	public String getDescription()
	{
		Document doc = XmlUtility.createDocument();
		Element elem = getElement(doc);
		try
		{
			return XmlUtility.writeXmlToString(elem, "utf-8", false, false, 0);
		} catch (IOException e)
		{
			// Returns null when the element cannot be written out.
			return null;
		}
	}
	
	public void convertToVersion(com.pelvonia.asteria.validator.Validator validator, String currentVersion, String desiredVersion)
	{
		// Only the field name is converted; type, constraint and the other attributes are kept as
		// they are.
		field = validator.convertToVersion(field, currentVersion, desiredVersion);
	}
	
	public static final String ELEMENT_NAME = "Condition";
	
	private static final String FIELD_ATTR = "field";
	private static final String ERROR_MESSAGE_ATTR = "errorMessage";
	private static final String TYPE_ATTR = "type";
	private static final String ATTRIBUTE_ATTR = "attribute";
	private static final String CONSTRAINT_ATTR = "constraint";
	private static final String CONSTRAINT_ANY = "any";
	private static final String CONSTRAINT_ALL = "all";
	public String getErrorMessage() {
		return _errorMessage;
	}
	public void setErrorMessage(String _errorMessage) {
		this._errorMessage = _errorMessage;
	}
	
}
