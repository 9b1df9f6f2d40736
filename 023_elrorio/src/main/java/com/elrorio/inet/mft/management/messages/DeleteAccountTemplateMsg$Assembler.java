/*
 * Encodes a DeleteAccountTemplateMsg for message type 45 as two StreamIo strings: the domain name
 * first, then the template name. restore reads them back in that order and creates the message
 * with the session and id it is given. A single static lookupString is passed to every write and
 * read.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.StreamIo;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DeleteAccountTemplateMsg$Assembler
  implements ManagerMsgAssembler
{
  /**
   * Initialized once when the class loads, so store and restore always hand StreamIo the same
   * value.
   */
  private static final String lookupString =
    decodeString(toXorChars(""));

  public int getMessageType() {
    return 45;
  }

  public Class getMessageClass() {
    return DeleteAccountTemplateMsg.class;
  }

  public void store(ManagerMsg msg, OutputStream out) throws IOException {
    DeleteAccountTemplateMsg deleteAccountTemplateMsg = (DeleteAccountTemplateMsg)msg;
    StreamIo.writeString(deleteAccountTemplateMsg.getDomainName(), lookupString, out);
    // Written after the domain name; restore depends on this order to put each string in the right
    // field.
    StreamIo.writeString(deleteAccountTemplateMsg.getTemplateName(), lookupString, out);
  }

  public ManagerMsg restore(Session conn, long id, InputStream in) throws IOException {
    String domainName = StreamIo.readString(in, lookupString);
    // Read in the order store wrote. Swapping these two lines would put the template name in the
    // domain field, and no exception would be raised.
    String templateName = StreamIo.readString(in, lookupString);
    return new DeleteAccountTemplateMsg(conn, id, domainName, templateName);
  }

  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 106;
    }

    return chars;
  }

  private static String decodeString(char[] chars) {
    for (int i = 0, length = chars.length; i < length; i++) {
      // Each char is XORed with a key picked by its index mod 5. For example, index 6 gives 6 % 5
      // = 1 and key 58. The resulting String is interned.
      chars[i] ^= (char) ((i % 5 == 0) ? 95 : (i % 5 == 1) ? 58 : (i % 5 == 2) ? 6 : (i % 5 == 3) ? 92 : 106);
    }

    return new String(chars).intern();
  }
}
