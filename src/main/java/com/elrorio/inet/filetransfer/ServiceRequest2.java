package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class ServiceRequest2 implements Request<GenericRequestHandler> {
  
  private final ServiceDescriptor service;
  private final String hostName;
  private final String userName;
  private final String secret;
  
  public ServiceRequest2(ServiceDescriptor service, String hostName, String userName, String secret) {
    super();
    Assert.notNull(service);
    this.service = service;
    Assert.notNull(hostName);
    this.hostName = hostName;
    Assert.notNull(userName);
    this.userName = userName;
    Assert.notNull(secret);
    this.secret = secret;
  }
  
  public boolean accept(GenericRequestHandler handler, EventContext context) throws RequestException {
    return handler.handleRequest(this, context);
  }
  
  public void onNotHandled() throws RequestException {
    throw new RequestNotHandledException(this);
  }
  
  public ServiceDescriptor getService() {
    return service;
  }
  
  public String getHostName() {
    return hostName;
  }
  
  public String getUserName() {
    return userName;
  }
  
  public String getSecret() {
    return secret;
  }
  
  @Override
  public String toString() {
    return new StringBuilder().append(labels[2]).append(service).append(labels[0]).append(hostName).append('\'').append(labels[3]).append(labels[1]).append(secret).append('\'').append('}').toString();
  }
  
  private static final String labels[] = {
    decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))
  };
  
  private static char[] toXorChars(String string) {
    char chars[] = string.toCharArray();
    if (chars.length < 2)
      chars[0] ^= 2;
    return chars;
  }
  
  // XOR-decodes a string constant
  private static String decodeString(char key[]) {
    for (int i = 0; i < key.length; i++) {
      char c = key[i];
      int k;
      switch (i % 5) {
        case 0:
        k = 5;
        break;
        
        case 1:
        k = 123;
        break;
        
        case 2:
        k = 16;
        break;
        
        case 3:
        k = 66;
        break;
        
        default:
        k = 2;
        break;
      }
      key[i] = (char) (c ^ k);
    }
    
    return new String(key).intern();
  }
}
