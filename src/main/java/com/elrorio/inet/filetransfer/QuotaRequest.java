package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class QuotaRequest implements Request<QuotaRequestHandler> {
  
  private final String name;
  private final int count;
  private String value;
  
  public QuotaRequest(String name, int count) {
    super();
    Assert.notNull(name);
    this.name = name;
    Assert.greaterOrEqual(count, 0L, labels[0]);
    this.count = count;
  }
  
  public boolean accept(QuotaRequestHandler handler, EventContext context) throws RequestException {
    return handler.handleQuota(this, context);
  }
  
  public void onNotHandled() throws RequestException {
    throw new RequestNotHandledException(this);
  }
  
  public String getName() {
    return name;
  }
  
  public int getCount() {
    return count;
  }
  
  public String getValue() {
    return value;
  }
  
  public void setValue(String value) {
    Assert.notNull(value);
    this.value = value;
  }
  
  @Override
  public String toString() {
    return new StringBuilder().append(labels[1]).append(name).append('\'').append(labels[2]).append(count).append(labels[3]).append(value).append('\'').append('}').toString();
  }
  
  private static final String labels[] = {
    decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))
  };
  
  private static char[] toXorChars(String string) {
    char chars[] = string.toCharArray();
    if (chars.length < 2)
      chars[0] ^= 12;
    return chars;
  }
  
  // XOR-decodes a string constant
  private static String decodeString(char key[]) {
    for (int i = 0; i < key.length; i++) {
      char c = key[i];
      int k;
      switch (i % 5) {
        case 0:
        k = 44;
        break;
        
        case 1:
        k = 106;
        break;
        
        case 2:
        k = 86;
        break;
        
        case 3:
        k = 93;
        break;
        
        default:
        k = 12;
        break;
      }
      key[i] = (char) (c ^ k);
    }
    
    return new String(key).intern();
  }
}
