/*
 * Static helpers for mapping items. They turn a field path into an XML path and read component,
 * connector, field or property details from an item only when it is of the matching mapping kind.
 * They also gather a multi-output function's sub-values into a map and pass init and term through
 * to the item. Each getter returns null, or -1 for the field index, for an item of another kind.
 */
package com.pelvonia.asteria.flowlibrary2.mapper;

import com.pelvonia.asteria.flowengine2.execute.ExecuteContext;
import com.pelvonia.asteria.flowlibrary2.stream.Field;
import com.pelvonia.asteria.value.Value;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MapperUtil
{
	public static String parseXMLFieldName(String str)
	{
		StringBuilder buf = new StringBuilder(str.length() + 10);
		buf.append('/');
		int len = str.length();
		for (int idx=0; idx < len; idx++) {
			char c = str.charAt(idx);
			switch (c) {
			case '@':
				buf.append("/@");
				break;
				
			case '[':
				idx++;
				StringBuilder num = new StringBuilder();
				for (; idx < len; idx++) {
					char c2 = str.charAt(idx);
					if (c2 == ']') {
						break;
					}
					num.append(c2);
				}
				
				// Zero-based index becomes one-based; non-numeric indexes are dropped
				try {
					int n = Integer.parseInt(num.toString());
					buf.append('[').append(n+1).append(']');
				} catch (NumberFormatException e) {
				}
				break;
				
			default:
				buf.append(c);
			}
		}
		return buf.toString();
	}
	
	public static String getComponentName(MappingItem item)
	{
		return (item instanceof ComponentMapping) ?
			((ComponentMapping)item).getComponentName() : null;
	}

	public static String getConnectorName(MappingItem item)
	{
		return (item instanceof ComponentMapping) ?
			((ComponentMapping)item).getConnectorName() : null;
	}

	public static int getFieldIndex(MappingItem item)
	{
		return (item instanceof FieldMapping) ?
			((FieldMapping)item).getFieldIndex() : -1;
	}

	public static Field getField(MappingItem item)
	{
		return (item instanceof FieldMapping) ?
			((FieldMapping)item).getField() : null;
	}
	
	public static String getComponentPropertyName(MappingItem item)
	{
		return (item instanceof ComponentPropertyMapping) ?
			((ComponentPropertyMapping)item).getPropertyName() : null;
	}
	
	public static String getComponentPropertyValueName(MappingItem item)
	{
		return (item instanceof ComponentPropertyMapping) ?
			((ComponentPropertyMapping)item).getValueName() : null;
	}

	/**
	 * Returns an immutable empty map when the function is null or reports no sub-values. Otherwise
	 * it fills a new HashMap with each name the iterator yields, mapped to its sub-value, and a
	 * repeated name keeps its last value.
	 */
	public static Map<String,Value> getCompositeFunctionSubValueMap(MultiOutputFunction function)
	{
		if (function == null || function.getSubValueCount() < 1) {
			return Collections.emptyMap();
		}

		Map<String,Value> map = new HashMap<String,Value>();
		for (Iterator itr=function.getSubValueNames(); itr.hasNext(); ) {
			String nm = (String)itr.next();
			Value v = function.getSubValue(nm);
			map.put(nm, v);
		}
		return map;
	}

	public static void doInit(MappingItem item, MapperComponent mapper, ExecuteContext context)
		throws MapperException
	{
		item.doInit(mapper, context);
	}
	
	public static void doTerm(MappingItem item, MapperComponent mapper, ExecuteContext context)
	{
		item.doTerm(mapper, context);
	}
}
