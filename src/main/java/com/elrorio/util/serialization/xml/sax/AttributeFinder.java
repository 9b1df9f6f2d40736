/*
 * Picks a Builder by the value of one named attribute, matching both the name and the value
 * without regard to case. The builder map's keys are copied in upper case, and the attribute name
 * is upper-cased to match the upper-cased keys SAXBuilder puts in the attribute map.
 */
package com.elrorio.util.serialization.xml.sax;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AttributeFinder implements BuilderFinder {

	private final String attribute;
	private final Map builders;

	public AttributeFinder(String attribute, Map builders) {
		Assert.notNull(attribute);
		this.attribute = attribute.toUpperCase();
		this.builders = new HashMap();
		String entryName;
		for(Iterator it = builders.keySet().iterator(); it.hasNext(); this.builders.put(entryName.toUpperCase(), builders.get(entryName))) {
			entryName = (String)it.next();
		}
	}

	public Builder find(String element, Map attributes) throws FindException {
		String value = (String)attributes.get(attribute);
		// A missing or invalid attribute value and a value with no registered builder both raise
		// FindException.
		if(!StringTools.isValidString(value))
			throw new FindException((new StringBuffer()).append("No such attribute: ").append(attribute).toString());
		Builder fBuilder = (Builder)builders.get(value.toUpperCase());
		if(fBuilder == null)
			throw new FindException((new StringBuffer()).append("No such attribute: ").append(attribute).toString());
		return fBuilder;
	}
}
