package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class NameValueRequest implements Request<NameValueRequestHandler> {
  
  private final String name;
  private final String value;
  
  public NameValueRequest(String name, String value) {
    super();
    Assert.notNull(name);
    this.name = name;
    Assert.isValidString(value);
    this.value = value;
  }
  
  public boolean accept(NameValueRequestHandler handler, EventContext context) throws RequestException {
    handler.handleNameValue(this, context);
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
    return new StringBuilder().append(labels[0]).append(name).append('\'').append(labels[1]).append(value).append('\'').append('}').toString();
  }
  
  private static final String labels[] = {
    decodeString(toXorChars("")), decodeString(toXorChars(""))
  };
  
  private static char[] toXorChars(String string) {
    char chars[] = string.toCharArray();
    if (chars.length < 2)
      chars[0] ^= 108;
    return chars;
  }
  
  // XOR-decodes a string constant
  private static String decodeString(char key[]) {
    for (int i = 0; i < key.length; i++) {
      char c = key[i];
      int k;
      switch (i % 5) {
        case 0:
        k = 99;
        break;
        
        case 1:
        k = 79;
        break;
        
        case 2:
        k = 31;
        break;
        
        case 3:
        k = 53;
        break;
        
        default:
        k = 108;
        break;
      }
      key[i] = (char) (c ^ k);
    }
    
    return new String(key).intern();
  }
}
