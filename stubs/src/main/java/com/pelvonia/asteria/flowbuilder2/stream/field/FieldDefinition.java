// Stand-in for the flow builder host program, which no part holds.
package com.pelvonia.asteria.flowbuilder2.stream.field;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The fields of a stream, in order; each field is its attributes by name (name, type, ...).
 */
public class FieldDefinition {
	private List<Map<String, String>> _fields = new ArrayList<Map<String, String>>();

	public int getFieldCount() {
		return _fields.size();
	}

	/** The attributes of the field at the index. */
	public Map<String, String> getField(int index) {
		return _fields.get(index);
	}

	/** A copy of the fields. */
	public List<Map<String, String>> getFields() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> f : _fields) {
			list.add(new LinkedHashMap<String, String>(f));
		}
		return list;
	}

	public void setFields(List<Map<String, String>> fields) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> f : fields) {
			list.add(new LinkedHashMap<String, String>(f));
		}
		_fields = list;
	}

	public boolean equals(Object o) {
		return (o instanceof FieldDefinition) && _fields.equals(((FieldDefinition) o)._fields);
	}

	public int hashCode() {
		return _fields.hashCode();
	}
}
