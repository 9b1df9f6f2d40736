/*
 * Copies SAX attributes into a map keyed by qualified name, the form that the Creators' create
 * methods take.
 */
package com.elrorio.util.io.xml.bean;

import com.elrorio.util.CollectionTools;

import java.util.Map;

import org.xml.sax.Attributes;

public class SAXTools {

	public static Map<String, String> attributes2Map(Attributes attributes) {
		boolean breakAfterFirst = ShortenedExpression.breakAfterFirst;
		Map<String, String> map = CollectionTools.newMap();
		for(int i = 0, length = attributes.getLength() ; i < length ; i++) {
			// Keys use the qualified name, so a namespace prefix stays part of the key.
			map.put(attributes.getQName(i), attributes.getValue(i));
			if(breakAfterFirst) break;
		}
		return map;
	}
	
	/**
	 * Prevents instances; the class only offers static helpers.
	 */
	private SAXTools() {
	}
	
}
