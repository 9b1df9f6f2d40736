/*
 * Writes a GetAccessRulesMsg's domain name to a stream through BytesIo and reads it back. It is
 * paired with that class through type code 90. The name is the only payload.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.util.io.BytesIo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GetAccessRulesMsg$Assembler implements ManagerMsgAssembler {

  public int getMessageType() {
    return 90;
  }

  public Class getMessageClass() {
    return GetAccessRulesMsg.class;
  }

  /**
   * Uses the same encodedName value as restore. Changing it on one side only would break the round
   * trip.
   */
  public void store(ManagerMsg msg, OutputStream stream) throws IOException {
    GetAccessRulesMsg garm = (GetAccessRulesMsg) msg;
    BytesIo.writeString(garm.getDomainName(), encodedName, stream);
  }

  /**
   * The stream supplies only the name; the session and id are provided by the caller.
   */
  public ManagerMsg restore(Session session, long id, InputStream stream) throws IOException {
    String domainName = BytesIo.readString(stream, encodedName);
    return new GetAccessRulesMsg(session, id, domainName);
  }

  private static char[] toXorChars(String orig) {
    char chars[] = orig.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 6;
    }
    return chars;
  }

  private static String decodeString(char[] xored) {
    for (int i = 0, max = xored.length; max > i; ++i) {
      xored[i] ^= new int[]{16, 93, 32, 117, 6}[i % 5];
    }
    return new String(xored).intern();
  }

  /**
   * Computed once when the class loads and shared by store and restore.
   */
  private static final String encodedName = decodeString(toXorChars(""));
}
