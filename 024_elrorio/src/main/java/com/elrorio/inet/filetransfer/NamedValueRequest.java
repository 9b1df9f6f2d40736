package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class NamedValueRequest implements Request<NamedValueRequestHandler2> {

  private final String name;
  private final String value;
  
  public NamedValueRequest(String name, String value) {
    Assert.notNull(name);
    this.name = name;
    Assert.notNull(value);
    this.value = value;
    }
  
  public boolean accept(NamedValueRequestHandler2 requestHandler, EventContext eventContext) throws RequestException {
    requestHandler.handleNamedValueRequest(this, eventContext);
    return true;
    }

  public void onNotHandled() throws RequestException {
    throw new RequestNotHandledException(this);
    }
  
  public String getName() {
    return name;
    }
  
  public String getValue() {
    return value;
    }
  
  @Override
  public String toString() {
    return new StringBuilder()
      .append(strings[1]).append(name).append('\'')
      .append(strings[0]).append(value).append('\'')
      .append('}')
      .toString();
    }

  private static char[] toCharArrayDecoded(String str) {
    char[] cArray = str.toCharArray();
    // Strings shorter than two characters get their first character masked once more.
    if (cArray.length < 2) cArray[0] = (char) (cArray[0] ^ 'k');
    return cArray;
  }

  private static String decodeString(char[] sArray) {
    char[] sDec = sArray;
    for(int j = 0, nChar = sDec.length; j < nChar; j++) {
      sDec[j] = (char)(sDec[j] ^ key[j % key.length]);
    }
    return new String(sDec).intern();
  }

  private static final char[] key = new char[]{30, 119, '0', 23, 107};

  private final static String[] strings = new String[]{
    decodeString(toCharArrayDecoded("")),
    decodeString(toCharArrayDecoded(""))
  };
}
