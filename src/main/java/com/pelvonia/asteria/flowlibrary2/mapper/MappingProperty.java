/*
 * A property that carries only a name. Its type is always Mapping; it is always required, never
 * mappable, never null, and init does nothing. Cloning is Object's shallow copy. assign only
 * checks that the other property has the same name and throws IllegalStateException if it does
 * not, since there is no value to copy.
 */
package com.pelvonia.asteria.flowlibrary2.mapper;

import com.pelvonia.asteria.flowengine2.execute.ExecuteContext;
import com.pelvonia.asteria.flowlibrary2.property.Property;
import com.pelvonia.asteria.flowlibrary2.property.PropertyType;

public class MappingProperty implements Property, Cloneable
{
	public final static PropertyType PROPERTY_MAPPING = new PropertyType("Mapping");

	private String _name;

	public MappingProperty(String name)
	{
		_name = name;
	}

	public String getName()
	{
		return _name;
	}

	public PropertyType getType()
	{
		return PROPERTY_MAPPING;
	}

	public boolean isRequired()
	{
		return true;
	}

	public boolean isMapable()
	{
		return false;
	}

	public String toString()
	{
		return _name;
	}

	public boolean isNull()
	{
		return false;
	}

	public Object clone()
	{
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException();
		}
	}

	public void assign(Property prop)
	{
		if (!prop.getName().equals(getName())) {
			throw new IllegalStateException();
		}
	}

	public void init(ExecuteContext context) {
	}
}
