/*
 * An enumerated property with three values: EndOfRequest, which is the default, EndOfParent and
 * ExceptionComponent. Two boolean tests read it back.
 */
package com.pelvonia.asteria.flowlibrary2.component.control;

import com.pelvonia.asteria.flowlibrary2.property.EnumProperty;
import com.pelvonia.asteria.flowlibrary2.property.PropertyException;

public class ExceptionReturnProperty extends EnumProperty
{
	public final static String STR_END_OF_REQUEST = "EndOfRequest";
	public final static String STR_END_OF_PARENT = "EndOfParent";
	public final static String STR_EXCEPTION_COMPONENT = "ExceptionComponent";

	public ExceptionReturnProperty(String name)
	{
		super(name, false, false, STR_END_OF_REQUEST);
		addEnumeration(STR_END_OF_REQUEST);
		addEnumeration(STR_END_OF_PARENT);
		addEnumeration(STR_EXCEPTION_COMPONENT);
	}
	
	/**
	 * Also accepts "true" and "false" in any case, mapped to ExceptionComponent and EndOfParent.
	 * Any other string reaches the enumeration unchanged, and a null value fails at toLowerCase.
	 */
	@Override
	public void setString(String value) throws PropertyException
	{
		String lowerValue = value.toLowerCase();
		if (lowerValue.equals("true")) {
			value = STR_EXCEPTION_COMPONENT;
		} else if (lowerValue.equals("false")) {
			value = STR_END_OF_PARENT;
		}
		super.setString(value);
	}

	public boolean isExceptionReturn()
	{
		return STR_EXCEPTION_COMPONENT.equals(_value.strValue());
	}
	
	public boolean isEndOfRequest()
	{
		return STR_END_OF_REQUEST.equals(_value.strValue());
	}
}
