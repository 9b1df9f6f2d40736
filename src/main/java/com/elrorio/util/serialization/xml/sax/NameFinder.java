/*
 * Looks up a Builder by element name, ignoring case, in an upper-cased copy of the given map, and
 * throws FindException for unknown names.
 */
package com.elrorio.util.serialization.xml.sax;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NameFinder implements BuilderFinder
{

	private final Map builders = new HashMap();

	public NameFinder(Map builders)
	{
		String name;
		for(Iterator it = builders.keySet().iterator(); it.hasNext(); this.builders.put(name.toUpperCase(), builders.get(name)))
			name = (String)it.next();

	}

	public Builder find(String name, Map attributes)
		throws BuilderFinder.FindException
	{
		// The same Builder instance is returned for every occurrence of a name, so it is reused
		// across repeated elements.
		Builder fBuilder = (Builder)builders.get(name.toUpperCase());
		if(fBuilder != null)
			return fBuilder;
		else
			throw new BuilderFinder.FindException((new StringBuffer()).append("Unsupported name: ").append(name).toString());
	}
}
