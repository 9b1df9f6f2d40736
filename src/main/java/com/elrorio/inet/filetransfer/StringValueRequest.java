package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class StringValueRequest implements Request<StringValueRequestHandler> {

  private final String name;
  private final String value;
  
  public StringValueRequest(String name, String value) {
    Assert.notNull(name);
    this.name = name;
    Assert.isValidString(value);
    this.value = value;
    }
  
  public boolean accept(StringValueRequestHandler requestHandler, EventContext eventContext) throws RequestException {
    requestHandler.handleStringValue(this, eventContext);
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
    if (cArray.length < 2) cArray[0] = (char) (cArray[0] ^ ' ');
    return cArray;
  }

  private static String decodeString(char[] sArray) {
    char[] sDec = sArray;
    for(int j = 0, nChar = sDec.length; j < nChar; j++) {
      sDec[j] = (char)(sDec[j] ^ key[j % key.length]);
    }
    return new String(sDec).intern();
  }

  private static final char[] key = new char[]{63, '\"', '-', 100, ' '};

  private final static String[] strings = new String[]{
    decodeString(toCharArrayDecoded("")),
    decodeString(toCharArrayDecoded("")),
  };
}
