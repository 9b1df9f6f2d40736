package com.pelvonia.asteria.security.aac;

// A stand-in beside the AACClient stand-in: the AAC client library, which no part holds. A
// domain (group) as the AAC server knows it; a value holder.
// Written from its callers: the web API controllers (AccountController, ConnectionController)
// and McUser.getGroup.

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A domain of the AAC domain tree: its canonical name ("/domain/sub"), roles and attributes.
 */
public class Group implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String _canonicalName;
	private final Set<String> _roles = new LinkedHashSet<String>();
	private final Map<String, Object> _attributes = new LinkedHashMap<String, Object>();

	/** The roles and attributes are copied. */
	public Group(String canonicalName, Collection<String> roles, Map<String, Object> attributes) {
		_canonicalName = canonicalName;
		if (roles != null) {
			_roles.addAll(roles);
		}
		if (attributes != null) {
			_attributes.putAll(attributes);
		}
	}

	public String getCanonicalName() {
		return _canonicalName;
	}

	/** The names of the attributes. */
	public String[] getAttributesString() {
		return _attributes.keySet().toArray(new String[0]);
	}

	public boolean existAttribute(String name) {
		return _attributes.containsKey(name);
	}

	/** The attribute of the name, or null. */
	public Object getAttribute(String name) {
		return _attributes.get(name);
	}

	/** The roles, separated by commas. */
	public String getRolesString() {
		return String.join(",", _roles);
	}

	@Override
	public String toString() {
		return _canonicalName;
	}
}
