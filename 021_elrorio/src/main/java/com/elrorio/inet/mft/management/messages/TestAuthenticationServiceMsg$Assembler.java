package com.elrorio.inet.mft.management.messages;

import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TestAuthenticationServiceMsg$Assembler
    implements ManagerMsgAssembler {

  public int getMessageType() {
    return 120;
  }

  public Class getMessageClass() {
    return TestAuthenticationServiceMsg.class;
  }

  public void store(ManagerMsg message, OutputStream dest)
      throws IOException {
    TestAuthenticationServiceMsg msg = (TestAuthenticationServiceMsg) message;
    XmlObjectAssembler.store(msg.getDescriptor(), dest);
    BytesIo.writeString(msg.getLogin(), encodedKey, dest);
    BytesIo.writeString(msg.getPassword(), encodedKey, dest);
  }

  public ManagerMsg restore(Session parent, long id, InputStream src)
      throws IOException {
    ServiceDescriptor descriptor = (ServiceDescriptor) XmlObjectAssembler.restore(src);
    String login = BytesIo.readString(src, encodedKey);
    String password = BytesIo.readString(src, encodedKey);
    return new TestAuthenticationServiceMsg(parent, id, descriptor, login, password);
  }

  private static final String encodedKey = decodeString(toKeyChars(""));

  private static char[] toKeyChars(String plainKey) {
    char[] key = plainKey.toCharArray();
    if (key.length < 2) {
      key[0] ^= 26;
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
          c = 63;
          break;
        case 1:
          c = 19;
          break;
        case 2:
          c = 43;
          break;
        case 3:
          c = 59;
          break;
        default:
          c = 26;
          break;
      }
      name[i] = (char) (name[i] ^ c);
    }
    return new String(name).intern();
  }
}
