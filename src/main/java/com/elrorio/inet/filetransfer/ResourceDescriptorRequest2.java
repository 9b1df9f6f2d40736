package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.resources.ResourceDescriptor;

public class ResourceDescriptorRequest2 implements Request<TradingPartnerHandler> {
  private final ResourceDescriptor resource;

  public ResourceDescriptorRequest2(ResourceDescriptor resource) {
    Assert.notNull(resource);
    this.resource = resource;
  }

  public boolean accept(TradingPartnerHandler requestHandler, EventContext eventContext) throws RequestException {
    requestHandler.handle(this, eventContext);
    return true;
  }

  public void onNotHandled() throws RequestException {
    throw new RequestNotHandledException(this);
  }

  public ResourceDescriptor getResource() {
    return resource;
  }

  @Override
  public String toString() {
    return text + resource + '}';
  }

  private static char[] toCharArrayDecoded(String str) {
    char[] cArray = str.toCharArray();
    // Strings shorter than two characters get their first character masked once more.
    if (cArray.length < 2) cArray[0] = (char) (cArray[0] ^ '\004');
    return cArray;
  }

  private static String decodeString(char[] sArray) {
    char[] sDec = sArray;
    for (int j = 0, nChar = sDec.length; j < nChar; j++) {
      sDec[j] = (char) (sDec[j] ^ key[j % key.length]);
    }
    return new String(sDec).intern();
  }

  private static final char[] key = new char[]{'u', '(', '*', '%', 4};

  private final static String text = decodeString(toCharArrayDecoded(""));
}
