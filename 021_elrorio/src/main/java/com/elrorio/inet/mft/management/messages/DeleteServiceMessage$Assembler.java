/*
 * Serializes a DeleteServiceMessage to a byte stream and rebuilds it. getMessageType reports the
 * fixed code 202 and getMessageClass names the message class it belongs with. store writes the
 * domain name through BytesIo and then the descriptor through XmlObjectAssembler. restore reads
 * them back in that same order and passes the caller's session and id to the message constructor.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.io.BytesIo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DeleteServiceMessage$Assembler implements ManagerMsgAssembler {

  public int getMessageType() {
    return 202;
  }

  public Class getMessageClass() {
    return DeleteServiceMessage.class;
  }

  /**
   * The name must be written before the descriptor, because restore reads the stream sequentially
   * in exactly this order.
   */
  public void store(ManagerMsg msg, OutputStream stream) throws IOException {
    DeleteServiceMessage dsm = (DeleteServiceMessage) msg;
    BytesIo.writeString(dsm.getDomainName(), encodedName, stream);
    XmlObjectAssembler.store(dsm.getDescriptor(), stream);
  }

  /**
   * Session and id come from the caller, not from the stream. The cast throws ClassCastException
   * if the next stored object is not a ServiceDescriptor.
   */
  public ManagerMsg restore(Session session, long id, InputStream stream) throws IOException {
    String domainName = BytesIo.readString(stream, encodedName);
    ServiceDescriptor descriptor = (ServiceDescriptor) XmlObjectAssembler.restore(stream);
    return new DeleteServiceMessage(session, id, domainName, descriptor);
  }

  private static char[] toXorChars(String orig) {
    char chars[] = orig.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 17;
    }
    return chars;
  }

  private static String decodeString(char[] xored) {
    for (int i = 0, max = xored.length; max > i; ++i) {
      xored[i] ^= new int[]{89, 58, 42, 44, 17}[i % 5];
    }
    return new String(xored).intern();
  }

  /**
   * Computed once at class load, and the same value is passed to both writeString and readString,
   * so both directions agree.
   */
  private static final String encodedName = decodeString(toXorChars(""));
}
