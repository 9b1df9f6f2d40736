package com.elrorio.inet.transfer;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class ServiceDescriptorRequest implements Request<BooleanRequestHandler2> {

  private ServiceDescriptor descriptor;
  private static final String STRING = decode(toChars(""));

  public ServiceDescriptorRequest(ServiceDescriptor descriptor) {
    Assert.notNull(descriptor);
    this.descriptor = descriptor;
  }

  public boolean accept(BooleanRequestHandler2 handler, EventContext context)
    throws RequestException {
    return handler.handle(this, context);
  }

  public void onNotHandled() throws RequestException {
    throw new RequestNotHandledException(this);
  }

  public ServiceDescriptor getDescriptor() {
    return descriptor;
  }

  public String toString() {
    return STRING + descriptor +
      '}';
  }

  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x14;
    }
    return chars;
  }

  // Decodes an obfuscated string constant.
  private static String decode(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 44;
          break;
        case 1:
          key = 101;
          break;
        case 2:
          key = 3;
          break;
        case 3:
          key = 41;
          break;
        default:
          key = 20;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
