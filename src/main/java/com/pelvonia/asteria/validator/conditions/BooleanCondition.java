package com.pelvonia.asteria.validator.conditions;

import com.pelvonia.asteria.validator.DataTypeConversionException;
import com.pelvonia.asteria.validator.InvalidConditionSpecificationException;
import com.pelvonia.asteria.validator.ValidationException;
import com.pelvonia.asteria.validator.ValidationResult;

import org.w3c.dom.Element;

/**
 * Condition implementation that tests conditions on boolean values.
 */
public class BooleanCondition extends ValueCondition
{
	/**
	 * Creates a <code>BooleanCondition</code> by reading in the specified element.
	 *
	 * @param item The XML element that represents the <code>BooleanCondition</code>.
	 * @throws ValidationException Thrown if the XML element is malformed.
	 */
	public BooleanCondition(Element item) throws ValidationException
	{
		super(item);
		
		// At most one comparison value is allowed; any more makes the specification invalid.
		if (values.size() > 1)
			throw new InvalidConditionSpecificationException(this);
	}
	
	/**
	 * Creates a <code>BooleanCondition</code> that tests whether the value has the same truth value.
	 *
	 * @param field The field to check.
	 * @param value The value to check against.
	 */
	public BooleanCondition(String field, Constraint constraint, boolean value, boolean isNot)
	{
		super(field, TYPE, constraint, isNot);
		addValue(new Boolean(value));
	}
	
	/*
	 * Converts a String to a boolean.
	 */
	private Boolean getBoolean(String str) throws ValidationException
	{
		// Only "true" or "false", in any letter case, are accepted. Null and every other string
		// are rejected.
		if (str == null)
			throw new DataTypeConversionException(str, Boolean.class);
		else if (str.equalsIgnoreCase(TRUE))
			return Boolean.TRUE;
		else if (str.equalsIgnoreCase(FALSE))
			return Boolean.FALSE;
		else
			throw new DataTypeConversionException(str, Boolean.class);
	}
	
	protected Object transformItem(String item) throws ValidationException
	{
		return getBoolean(item);
	}
	
	/**
	 * A null item fails. A String is converted and a Boolean is used as is; any other type fails.
	 * With no comparison value, every convertible item passes; otherwise the item must equal that
	 * value.
	 */
	public ValidationResult validateItem(Object item)
	{
		if (item == null)
			return new ValidationResult(false, "Can't validate against a null item");
		
		Boolean val = null;
		
		if (item instanceof String)
		{
			try
			{
				val = getBoolean((String)item);
			} catch (ValidationException e)
			{
				return new ValidationResult(false, "Could not convert \"" + (String)item + "\" to boolean");
			}
		} else if (item instanceof Boolean)
			val = (Boolean) item;
		else
			return new ValidationResult(false, "Could not convert " + item +" to boolean");
		
		// Check for any extra comparison
		if (values.size() != 0)
		{
			Boolean compare = (Boolean) values.get(0);
			if (val.equals(compare))
			{
				return ValidationResult.GENERIC_SUCCESS;
			} else
			{
				return new ValidationResult(false, "The value " + val + " is not equal to " + compare);
			}
		}
		
		return ValidationResult.GENERIC_SUCCESS;
	}
	
	private static final String TRUE = "true";
	private static final String FALSE = "false";
	
	
	public static final String TYPE = "boolean";
}
