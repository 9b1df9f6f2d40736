package com.elrorio.inet;

import java.util.Vector;

public class WildcardFilter {

	private final static String WILDCARD = "*";
	private final String pattern;

	/**
 @param pattern wildcard pattern; an empty pattern matches everything.
 */
	public WildcardFilter(String pattern) {
		this.pattern = (pattern.length()==0)? WILDCARD : pattern;
	}

	/**
	 * @param vector list of remote files to filter.
	 * @return Vector full list of remote files minus anything that doesn't match the wildcard filter.
	 */
	public Vector filter(Vector vector) {
		int exit = BaseEvent.exitFlag;
		Vector filtered = new Vector();
		int idx = 0;
		while(idx < vector.size()) {
			RemoteFile file = (RemoteFile)vector.elementAt(idx);
			if(matches(file.getName())){
				filtered.addElement(file);
			}
			idx++;
			if(exit != 0){
				break;
			}
		}
		return filtered;
	}

	private boolean matches(String name) {

		int wildIndex = pattern.indexOf(WILDCARD);
		if (wildIndex != -1){
			String prefix = pattern.substring(0, wildIndex);
			String suffix = pattern.substring(wildIndex+WILDCARD.length());
			return name.startsWith(prefix) && name.endsWith(suffix);
		} else {
			return name.equals(pattern);
		}
	}
}
