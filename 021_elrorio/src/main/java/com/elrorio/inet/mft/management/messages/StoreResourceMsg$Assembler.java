package com.elrorio.inet.mft.management.messages;

import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.util.resources.ResourceDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StoreResourceMsg$Assembler
    implements ManagerMsgAssembler {

  public int getMessageType() {
    return 60;
  }

  public Class getMessageClass() {
    return StoreResourceMsg.class;
  }

  public void store(ManagerMsg message, OutputStream dest)
      throws IOException {
    StoreResourceMsg msg = (StoreResourceMsg) message;
    BytesIo.writeString(msg.getDomainName(), encodedKey, dest);
    XmlObjectAssembler.store(msg.getDescriptor(), dest);
  }

  public ManagerMsg restore(Session parent, long id, InputStream src)
      throws IOException {
    String domainName = BytesIo.readString(src, encodedKey);
    ResourceDescriptor descriptor = (ResourceDescriptor) XmlObjectAssembler.restore(src);
    return new StoreResourceMsg(parent, id, domainName, descriptor);
  }

  private static final String encodedKey = decodeString(toKeyChars(""));

  private static char[] toKeyChars(String plainKey) {
    char[] key = plainKey.toCharArray();
    if (key.length < 2) {
      key[0] ^= 6;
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
          c = 86;
          break;
        case 1:
          c = 52;
          break;
        case 2:
          c = 42;
          break;
        case 3:
          c = 62;
          break;
        default:
          c = 6;
          break;
      }
      name[i] = (char) (name[i] ^ c);
    }
    return new String(name).intern();
  }
}
