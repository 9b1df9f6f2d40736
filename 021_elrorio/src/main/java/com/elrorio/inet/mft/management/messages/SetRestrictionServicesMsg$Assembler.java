package com.elrorio.inet.mft.management.messages;

import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SetRestrictionServicesMsg$Assembler
  implements ManagerMsgAssembler
{
  private static final String domainKey = decodeString(toXorChars(""));

  public int getMessageType() {
    return 136;
  }

  public Class getMessageClass() {
    return SetRestrictionServicesMsg.class;
  }

  public void store(ManagerMsg msg, OutputStream s) throws IOException {
    SetRestrictionServicesMsg msg2 = (SetRestrictionServicesMsg)msg;
    BytesIo.writeString(msg2.getDomainName(), domainKey, s);
    XmlObjectAssembler.store(msg2.getDescriptors(), s);
  }

  public ManagerMsg restore(Session session, long msgId, InputStream s) throws IOException {
    String domainName = BytesIo.readString(s, domainKey);
    ServiceDescriptor[] services = (ServiceDescriptor[])(ServiceDescriptor[])XmlObjectAssembler.restore(s);
    return new SetRestrictionServicesMsg(session, msgId, domainName, services);
  }

  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x1b;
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
        xorKey = 6;
        break;
      case 1:
        xorKey = 71;
        break;
      case 2:
        xorKey = 100;
        break;
      case 3:
        xorKey = 119;
        break;
      default:
        xorKey = 27;
      }
      intermediate = (chars[i] ^ xorKey);
      chars[i] = (char)intermediate;
    }
    return new String(chars).intern();
  }
}
