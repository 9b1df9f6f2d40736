/*
 * Base for HTTP messages that hold a start line and a header map, with header names matched
 * ignoring case on lookup. The constructor rejects a null start line or map through Assert.notNull
 * and keeps the given map object itself, so changes made through setHeader and changes made by
 * whoever passed the map in are seen by both. containsHeader and getHeader go through
 * findHeaderKey to find the stored spelling of a name. setHeader puts the name exactly as given.
 */
package com.elrorio.inet.lb.subsystems.proxy.http;

import com.elrorio.util.Assert;

import java.util.Iterator;
import java.util.Map;

public abstract class HttpMessage
{
  protected static final String tag;
  public String startLine;
  public final Map<String, String> headers;
  private static final String[] _textArray;
  public static int sharedCount;

  static {
    String[] strings = new String[2];
    tag = decodeStrings(toXorChars(""));
    strings[0] = decodeStrings(toXorChars(""));
    strings[1] = decodeStrings(toXorChars(""));
    _textArray = strings;
  }

  protected HttpMessage(String startLine, Map<String, String> headers)
  {
    Assert.notNull(startLine);
    this.startLine = startLine;

    Assert.notNull(headers);
    this.headers = headers;
  }

  public boolean containsHeader(String name) {
    return findHeaderKey(name) != null;
  }

  /**
   * Resolves the stored key first, so asking for "content-length" finds a value stored under
   * "Content-Length"; null means no key matched.
   */
  public String getHeader(String name) {
    String key = findHeaderKey(name);
    return key != null ? headers.get(key) : null;
  }

  public void setHeader(String name, String value) {
    Assert.notNull(name);
    Assert.notNull(value);

    headers.put(name, value);
  }

  public String toString() {
    return _textArray[1] + startLine + '\'' + _textArray[0] + headers + '}' ;
  }

  /**
   * Compares stored keys with name using equalsIgnoreCase and returns the matching key in its
   * stored spelling, which getHeader then needs for an exact map lookup.
   */
  private String findHeaderKey(String name)
  {
    int i = sharedCount;for (Iterator iterator = headers.keySet().iterator(); iterator.hasNext(); ) { String key = (String)iterator.next();

      if (key.equalsIgnoreCase(name)) {
        return key;
      }
      if (i != 0)
        break;
    }
    return null;
  }

  private static char[] toXorChars(String paramString) { char[] arrayOfChar = paramString.toCharArray();
    if (arrayOfChar.length < 2) {
      int index = 0; char[] chars = arrayOfChar;chars[index] = ((char)(chars[index] ^ '.'));
    }
    return arrayOfChar;
  }

  private static String decodeStrings(char[] paramArrayOfChar)
  {
    int j = paramArrayOfChar.length;for (int i = 0; i < j; i++) { char c = paramArrayOfChar[i]; char key = '.'; switch (i % 5) { case 0: 
          key = '+'; break;
        case 1: 
          key = '-'; break;
        case 2: 
          key = 'l'; break;
        case 3: 
          key = '\r'; break; }
        paramArrayOfChar[i] = (char)(c ^ key);
    }
    return new String(paramArrayOfChar).intern();
  }
}
