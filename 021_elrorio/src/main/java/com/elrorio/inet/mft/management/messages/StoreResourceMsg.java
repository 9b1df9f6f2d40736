package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.resources.ResourceDescriptor;

public class StoreResourceMsg
    extends ManagerMsg {

  private final String domainName;
  private final ResourceDescriptor descriptor;

  public static StoreResourceMsg createOutgoing(Session parent, String domainName, ResourceDescriptor descriptor) {
    return new StoreResourceMsg(parent, new GetIdRequest(parent).fire().getId(), domainName, descriptor);
  }

  public StoreResourceMsg(Session parent, long id, String domainName, ResourceDescriptor descriptor) {
    super(parent, id);
    Assert.notNull(domainName);
    this.domainName = domainName;
    Assert.notNull(descriptor);
    this.descriptor = descriptor;
  }

  public String getDomainName() {
    return domainName;
  }

  public ResourceDescriptor getDescriptor() {
    return descriptor;
  }

  @Override
  public String getName() {
    return encodedStrings[1];
  }

  @Override
  public String getParametersString() {
    return encodedStrings[0] + id;
  }

  @Override
  protected void accept(EventHandler eventHandler) {
    ((Handler) eventHandler).handle(this);
  }

  private static final String[] encodedStrings = {
      decodeString(toKeyChars("")),
      decodeString(toKeyChars(""))
  };

  private static char[] toKeyChars(String namekey) {
    char[] key = namekey.toCharArray();
    if (key.length < 2) {
      key[0] ^= 88;
    }
    return key;
  }

  private static String decodeString(char[] encoded) {
    int length = encoded.length;
    char[] name = encoded;
    for (int i = 0; length > i; i++) {
      int c;
      switch (i % 5) {
        case 0:
          c = 109;
          break;
        case 1:
          c = 122;
          break;
        case 2:
          c = 81;
          break;
        case 3:
          c = 11;
          break;
        default:
          c = 88;
          break;
      }
      name[i] = (char) (name[i] ^ c);
    }
    return new String(name).intern();
  }

  public interface Handler extends EventHandler {
    void handle(StoreResourceMsg event);
  }
}
