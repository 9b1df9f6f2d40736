/*
 * Encodes a DeleteAccountMsg for message type 43 as two strings written with StreamIo: the domain
 * name first, then the account name. restore reads them in the same order and builds the message
 * with the given session and id. The same lookupString goes to every write and read, so both
 * directions call StreamIo alike.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.StreamIo;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DeleteAccountMsg$Assembler
  implements ManagerMsgAssembler
{
  /**
   * Computed once when the class loads and shared by store and restore.
   */
  private static final String lookupString =
    decodeString(toXorChars(""));

  public int getMessageType() {
    return 43;
  }

  public Class getMessageClass() {
    return DeleteAccountMsg.class;
  }

  public void store(ManagerMsg msg, OutputStream out) throws IOException {
    DeleteAccountMsg deleteAccountMsg = (DeleteAccountMsg)msg;
    StreamIo.writeString(deleteAccountMsg.getDomainName(), lookupString, out);
    StreamIo.writeString(deleteAccountMsg.getAccountName(), lookupString, out);
  }

  public ManagerMsg restore(Session conn, long id, InputStream in) throws IOException {
    // Reads must follow the write order in store. Reading the account name first would swap the
    // two names, and no error would be raised.
    String domainName = StreamIo.readString(in, lookupString);
    String accountName = StreamIo.readString(in, lookupString);
    return new DeleteAccountMsg(conn, id, domainName, accountName);
  }

  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 66;
    }

    return chars;
  }

  private static String decodeString(char[] chars) {
    for (int i = 0, length = chars.length; i < length; i++) {
      // XORs each char with one of five keys chosen by its index mod 5. For example, index 4 gives
      // 4 % 5 = 4 and key 66.
      chars[i] ^= (char) ((i % 5 == 0) ? 31 : (i % 5 == 1) ? 106 : (i % 5 == 2) ? 68 : (i % 5 == 3) ? 127 : 66);
    }

    return new String(chars).intern();
  }
}
