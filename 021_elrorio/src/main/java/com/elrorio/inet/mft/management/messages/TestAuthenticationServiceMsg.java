package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class TestAuthenticationServiceMsg
    extends ManagerMsg {

  private final ServiceDescriptor descriptor;
  private final String login;
  private final String password;

  public static TestAuthenticationServiceMsg createOutgoing(Session parent, ServiceDescriptor descriptor, String login, String password) {
    return new TestAuthenticationServiceMsg(parent, new GetIdRequest(parent).fire().getId(), descriptor, login, password);
  }

  public TestAuthenticationServiceMsg(Session parent, long id, ServiceDescriptor descriptor, String login, String password) {
    super(parent, id);
    Assert.notNull(descriptor);
    this.descriptor = descriptor;
    Assert.notNull(login);
    this.login = login;
    Assert.notNull(password);
    this.password = password;
  }

  public ServiceDescriptor getDescriptor() {
    return descriptor;
  }

  public String getLogin() {
    return login;
  }

  public String getPassword() {
    return password;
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
      key[0] ^= 7;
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
          c = 47;
          break;
        case 1:
          c = 25;
          break;
        case 2:
          c = 66;
          break;
        case 3:
          c = 30;
          break;
        default:
          c = 7;
          break;
      }
      name[i] = (char) (name[i] ^ c);
    }
    return new String(name).intern();
  }

  public interface Handler extends EventHandler {
    void handle(TestAuthenticationServiceMsg event);
  }
}
