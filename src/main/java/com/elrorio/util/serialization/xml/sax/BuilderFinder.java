/*
 * Chooses the Builder for an element from its name and attribute map, throwing FindException when
 * none fits; CompoundBuilder uses it to pick sub-builders.
 */
package com.elrorio.util.serialization.xml.sax;

import java.util.Map;

public interface BuilderFinder 
{

	public abstract Builder find(String s, Map map)
		throws FindException;

	public class FindException extends Exception
	{

		public FindException() {
		}

		public FindException(String message) {
			super(message);
		}

		public FindException(String message, Throwable cause) {
			super(message, cause);
		}

		public FindException(Throwable cause) {
			super(cause);
		}
	}
}
