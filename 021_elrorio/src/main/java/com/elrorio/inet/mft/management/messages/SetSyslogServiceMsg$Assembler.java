package com.elrorio.inet.mft.management.messages;

import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SetSyslogServiceMsg$Assembler
  implements ManagerMsgAssembler
{
  private static final String domainKey = decodeString(toXorChars(""));

  public int getMessageType() {
    return 200;
  }

  public Class getMessageClass() {
    return SetSyslogServiceMsg.class;
  }

  public void store(ManagerMsg msg, OutputStream s) throws IOException {
    SetSyslogServiceMsg msg2 = (SetSyslogServiceMsg)msg;
    BytesIo.writeString(msg2.getDomainName(), domainKey, s);
    XmlObjectAssembler.store(msg2.getDescriptor(), s);
  }

  public ManagerMsg restore(Session session, long msgId, InputStream s) throws IOException {
    String domainName = BytesIo.readString(s, domainKey);
    ServiceDescriptor descriptor = (ServiceDescriptor)XmlObjectAssembler.restore(s);
    return new SetSyslogServiceMsg(session, msgId, domainName, descriptor);
  }

  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x75;
    }
    return chars;
  }

  private static String decodeString(char[] chars) {
    String ss = new String(chars);
    int len = ss.length();
    for (int i = 0; i < len; ++i)
    {
      int xorKey;
      int intermediate;
    
      switch(i % 5)
      {
      case 0:
        xorKey = 20;
        break;
      case 1:
        xorKey = 80;
        break;
      case 2:
        xorKey = 75;
        break;
      case 3:
        xorKey = 106;
        break;
      default:
        xorKey = 117;
      }
      intermediate = (chars[i] ^ xorKey);
      chars[i] = (char)intermediate;
    }
    return new String(chars).intern();
  }
}
