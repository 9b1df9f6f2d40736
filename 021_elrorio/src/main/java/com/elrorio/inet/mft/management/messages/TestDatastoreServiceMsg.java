package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class TestDatastoreServiceMsg
    extends ManagerMsg {

  private final ServiceDescriptor descriptor;

  public static TestDatastoreServiceMsg createOutgoing(Session parent, ServiceDescriptor descriptor) {
    return new TestDatastoreServiceMsg(parent, new GetIdRequest(parent).fire().getId(), descriptor);
  }

  public TestDatastoreServiceMsg(Session parent, long id, ServiceDescriptor descriptor) {
    super(parent, id);
    Assert.notNull(descriptor);
    this.descriptor = descriptor;
  }

  public ServiceDescriptor getDescriptor() {
    return descriptor;
  }

  @Override
  public String getName() {
    return encodedStrings[0];
  }

  @Override
  public String getParametersString() {
    return encodedStrings[1] + id;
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
      key[0] ^= 114;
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
          c = 38;
          break;
        case 1:
          c = 19;
          break;
        case 2:
          c = 15;
          break;
        case 3:
          c = 68;
          break;
        default:
          c = 114;
          break;
      }
      name[i] = (char) (name[i] ^ c);
    }
    return new String(name).intern();
  }

  public interface Handler extends EventHandler {
    void handle(TestDatastoreServiceMsg event);
  }
}
