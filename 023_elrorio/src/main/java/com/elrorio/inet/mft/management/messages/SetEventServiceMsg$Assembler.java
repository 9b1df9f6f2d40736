package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.StreamIo;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SetEventServiceMsg$Assembler implements ManagerMsgAssembler
{

  public int getMessageType() {
    return 135;
  }

  public Class getMessageClass() {
    return SetEventServiceMsg.class;
  }

  public void store(ManagerMsg msg, OutputStream os) throws IOException {
    SetEventServiceMsg setEventServiceMsg = (SetEventServiceMsg) msg;
    StreamIo.writeString(setEventServiceMsg.getDomainName(), key, os);
    XmlObjectAssembler.store(setEventServiceMsg.getDescriptor(), os);
  }

  public ManagerMsg restore(Session manager, long id, InputStream is) throws IOException {
    String domainName = StreamIo.readString(is, key);
    ServiceDescriptor descriptor = (ServiceDescriptor) XmlObjectAssembler.restore(is);
    return new SetEventServiceMsg(manager, id, domainName, descriptor);
  }

  private static final String key = decode(toXorChars(""));

  private static char[] toXorChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 34;
    }
    return chars;
  }

  private static String decode(char[] chars) {
    for (int i = 0, len = chars.length; i < len; i++) {
      int mask;
      switch (i % 5) {
        case 0:
          mask = 24;
          break;
        case 1:
          mask = 95;
          break;
        case 2:
          mask = 24;
          break;
        case 3:
          mask = 29;
          break;
        default:
          mask = 34;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }
}
