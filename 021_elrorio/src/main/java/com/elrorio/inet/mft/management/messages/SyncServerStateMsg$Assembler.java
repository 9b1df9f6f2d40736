package com.elrorio.inet.mft.management.messages;

import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SyncServerStateMsg$Assembler
    implements ManagerMsgAssembler {

  public int getMessageType() {
    return 29;
  }

  public Class getMessageClass() {
    return SyncServerStateMsg.class;
  }

  public void store(ManagerMsg message, OutputStream dest)
      throws IOException {
    SyncServerStateMsg msg = (SyncServerStateMsg) message;
    XmlObjectAssembler.store(msg.getManagerConfiguration(), dest);
    BytesIo.writeString(msg.getSubstitution(), encodedKey, dest);
  }

  public ManagerMsg restore(Session parent, long id, InputStream src)
      throws IOException {
    ManagerConfiguration cfg = (ManagerConfiguration) XmlObjectAssembler.restore(src);
    String substitution = BytesIo.readString(src, encodedKey);
    return new SyncServerStateMsg(parent, id, cfg, substitution);
  }

  private static final String encodedKey = decodeString(toKeyChars(""));

  private static char[] toKeyChars(String plainKey) {
    char[] key = plainKey.toCharArray();
    if (key.length < 2) {
      key[0] ^= 92;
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
          c = 77;
          break;
        case 1:
          c = 40;
          break;
        case 2:
          c = 120;
          break;
        case 3:
          c = 26;
          break;
        default:
          c = 92;
          break;
      }
      name[i] = (char) (name[i] ^ c);
    }
    return new String(name).intern();
  }
}
