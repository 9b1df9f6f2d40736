package com.elrorio.inet.mft.management.messages;

import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StoreReportMsg$Assembler
    implements ManagerMsgAssembler {

  public int getMessageType() {
    return 102;
  }

  public Class getMessageClass() {
    return StoreReportMsg.class;
  }

  public void store(ManagerMsg message, OutputStream dest)
      throws IOException {
    StoreReportMsg msg = (StoreReportMsg) message;
    BytesIo.writeString(msg.getDomainName(), encodedKey, dest);
    XmlObjectAssembler.store(msg.getReport(), dest);
  }

  public ManagerMsg restore(Session parent, long id, InputStream src)
      throws IOException {
    String domainName = BytesIo.readString(src, encodedKey);
    Report report = (Report) XmlObjectAssembler.restore(src);
    return new StoreReportMsg(parent, id, domainName, report);
  }

  private static final String encodedKey = decodeString(toKeyChars(""));

  private static char[] toKeyChars(String plainKey) {
    char[] key = plainKey.toCharArray();
    if (key.length < 2) {
      key[0] ^= 31;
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
          c = 85;
          break;
        case 1:
          c = 1;
          break;
        case 2:
          c = 28;
          break;
        case 3:
          c = 49;
          break;
        default:
          c = 31;
          break;
      }
      name[i] = (char) (name[i] ^ c);
    }
    return new String(name).intern();
  }
}
