package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.StreamIo;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SetDomainParametersMsg$Assembler implements ManagerMsgAssembler
{

  public int getMessageType() {
    return 34;
  }

  public Class getMessageClass() {
    return SetDomainParametersMsg.class;
  }

  public void store(ManagerMsg msg, OutputStream os) throws IOException {
    SetDomainParametersMsg setDomainParametersMsg = (SetDomainParametersMsg) msg;
    StreamIo.writeString(setDomainParametersMsg.getDomainName(), key, os);
    StreamIo.writeString(setDomainParametersMsg.getNewDescription(), key, os);
  }

  public ManagerMsg restore(Session manager, long id, InputStream is) throws IOException {
    String domainName = StreamIo.readString(is, key);
    String newDescription = StreamIo.readString(is, key);
    return new SetDomainParametersMsg(manager, id, domainName, newDescription);
  }

  private static final String key = decode(toXorChars(""));

  private static char[] toXorChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 88;
    }
    return chars;
  }

  private static String decode(char[] chars) {
    for (int i = 0, len = chars.length; i < len; i++) {
      int mask;
      switch (i % 5) {
        case 0:
          mask = 92;
          break;
        case 1:
          mask = 14;
          break;
        case 2:
          mask = 110;
          break;
        case 3:
          mask = 56;
          break;
        default:
          mask = 88;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }
}
