package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class ContactRequest2 implements Request<ContactRequestHandler2> {
  
  private final String name;
  private final Contact contact;
  
  public ContactRequest2(String name, Contact contact) {
    super();
    Assert.notNull(name);
    this.name = name;
    Assert.notNull(contact);
    this.contact = contact;
  }
  
  public String getName() {
    return name;
  }
  
  public Contact getContact() {
    return contact;
  }
  
  public boolean accept(ContactRequestHandler2 handler, EventContext context) throws RequestException {
    handler.handleContact(this, context);
    return true;
  }
  
  public void onNotHandled() throws RequestException {
    throw new RequestNotHandledException(this);
  }
  
  @Override
  public String toString() {
    return new StringBuilder().append(labels[0]).append(name).append('\'').append(labels[1]).append(contact).append('\'').append('}').toString();
  }
  
  private static final String labels[] = {
    decodeString(toXorChars("")), decodeString(toXorChars(""))
  };
  
  private static char[] toXorChars(String string) {
    char chars[] = string.toCharArray();
    if (chars.length < 2)
      chars[0] ^= 124;
    return chars;
  }
  
  // XOR-decodes a string constant
  private static String decodeString(char key[]) {
    for (int i = 0; i < key.length; i++) {
      char c = key[i];
      int k;
      switch (i % 5) {
        case 0:
        k = 100;
        break;
        
        case 1:
        k = 5;
        break;
        
        case 2:
        k = 88;
        break;
        
        case 3:
        k = 89;
        break;
        
        default:
        k = 124;
        break;
      }
      key[i] = (char) (c ^ k);
    }
    
    return new String(key).intern();
  }
}
