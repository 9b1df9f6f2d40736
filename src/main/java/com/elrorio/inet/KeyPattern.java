package com.elrorio.inet;

import java.util.Vector;

public class KeyPattern {
  private static final String WILDCARD = "*";
  private final String pattern;

  public KeyPattern(String pattern) {
    this.pattern = (pattern.length() != 0) ? pattern : WILDCARD;
  }

  public Vector filter(Vector keys) {
    int count = TypedEvent.count;
    Vector result = new Vector();
    for (int i = 0; i < keys.size(); i++) {
      FileEntry entry = (FileEntry) keys.elementAt(i);
      if (matches(entry.getName()))
        result.addElement(entry);
      if (count != 0) {
		break;
	}
    }

    return result;
  }

  private boolean matches(String fileName) {
    int i = pattern.indexOf(WILDCARD);
    if (i != -1) {
      String start = pattern.substring(0, i);
      String end = pattern.substring(i + WILDCARD.length());

      return fileName.startsWith(start) && fileName.endsWith(end);
    } else {
      return fileName.equals(pattern);
    }
  }
}
