package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.Collection;

public class DomainsRequest implements Request<DomainsRequestHandler> {
  
  private Collection<Domain> domains;
  
  public boolean accept(DomainsRequestHandler handler, EventContext context) {
    handler.handleDomains(this, context);
    return true;
  }
  
  public void onNotHandled() throws RequestException {
    throw new RequestNotHandledException(this);
  }
  
  public Collection<Domain> getDomains() {
    return domains;
  }
  
  public void setDomains(Collection<Domain> domains) {
    Assert.notNull(domains);
    this.domains = domains;
  }
  
  @Override
  public String toString() {
    return label + domains + '}';
  }
  
  private static final String label;
  
  static {
    label = decodeString(toXorChars(""));
  }
  
  private static char[] toXorChars(String string) {
    char chars[] = string.toCharArray();
    if (chars.length < 2)
      chars[0] ^= 75;
    return chars;
  }
  
  // XOR-decodes a string constant
  private static String decodeString(char key[]) {
    for (int i = 0; i < key.length; i++) {
      char c = key[i];
      int k;
      switch (i % 5) {
        case 0:
        k = 9;
        break;
        
        case 1:
        k = 62;
        break;
        
        case 2:
        k = 39;
        break;
        
        case 3:
        k = 47;
        break;
        
        default:
        k = 75;
        break;
      }
      key[i] = (char) (c ^ k);
    }
    
    return new String(key).intern();
  }
}
