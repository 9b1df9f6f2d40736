/*
 * Encodes and decodes SSH channel request messages (message number 98). It writes or reads the
 * common header (recipient channel, request type string, want-reply flag) and hands the
 * type-specific rest to a sub-assembler chosen by the request type. Sub-assemblers sit in one map
 * under both their type name and each message class they handle. Names drive lookup on input,
 * while getMessageClasses reports the class keys. A request whose type has no registered
 * sub-assembler is read into an unknown-request message that keeps the remaining bytes raw.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelRequest;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelRequestUnknown;
import com.elrorio.inet.ssh.types.SshBoolean;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class SshMsgChannelRequestAssembler
  implements SshMsgAssembler {
  /**
   * Holds two kinds of keys side by side: request type strings for dispatch and Class objects for
   * getMessageClasses. Registering another sub-assembler with an existing type or class replaces
   * the earlier entry.
   */
  private final Map assemblers = new HashMap();

  public SshMsgChannelRequestAssembler() {
  }

  public SshMsgChannelRequestAssembler(SshMsgChannelRequestSubAssembler[] subAssemblers) {
    this();

    for (int i = 0; i < subAssemblers.length; i++) {
      addSubAssembler(subAssemblers[i]);
    }
  }

  /**
   * Registers under the type name and under every message class the sub-assembler reports, so
   * removeAssembler with the same sub-assembler clears all of them.
   */
  public void addSubAssembler(SshMsgChannelRequestSubAssembler subAssembler) {
    this.assemblers.put(subAssembler.getType(), subAssembler);

    Class[] classes = subAssembler.getMessageClasses();
    for (int i = 0; i < classes.length; i++) {
      this.assemblers.put(classes[i], subAssembler);
    }
  }

  public void removeAssembler(SshMsgChannelRequestSubAssembler subAssembler) {
    this.assemblers.remove(subAssembler.getType());

    Class[] classes = subAssembler.getMessageClasses();
    for (int i = 0; i < classes.length; i++) {
      this.assemblers.remove(classes[i]);
    }
  }

  public int getMessageType() {
    return 98;
  }

  /**
   * Collects only the Class keys and skips the type-name strings; the order follows HashMap
   * iteration and is not fixed.
   */
  public Class[] getMessageClasses() {
    Collection keys = this.assemblers.keySet();
    List result = new ArrayList();
    for (Iterator i = keys.iterator(); i.hasNext(); ) {
      Object o = i.next();
      if ((o instanceof Class)) {
        result.add(o);
      }
    }
    return (Class[]) result.toArray(new Class[result.size()]);
  }

  public void storeMessage(SshMsg message, OutputStream os)
    throws IOException {
    SshMsgChannelRequest msg = (SshMsgChannelRequest) message;

    SshUint32.writeValue(msg.getRecipientChannel(), os);
    SshString.writeValue(msg.getType(), os);
    SshBoolean.writeValue(msg.isWantReply(), os);

    // Lookup uses the message's type as a string, matching the string keys that addSubAssembler
    // stores; the sub-assembler then writes only the fields that follow the header.
    SshMsgChannelRequestSubAssembler assembler = (SshMsgChannelRequestSubAssembler) this.assemblers.get(msg.getTypeString());
    if (assembler == null) {
      throw new IOException("unsupported message type");
    }
    assembler.storeMessage(message, os);
  }

  public SshMsg restoreMessage(Session session, InputStream is)
    throws IOException {
    long channelNo = SshUint32.readValue(is);
    byte[] requestType = SshString.readValue(is);
    boolean wantReply = SshBoolean.readValue(is);
    // The type bytes are decoded as UTF-8 to match the string keys. A found sub-assembler receives
    // the already-read channel and flag and reads only its own fields from the rest of the stream.
    SshMsgChannelRequestSubAssembler assembler = (SshMsgChannelRequestSubAssembler) this.assemblers.get(StringTools.decode(requestType, "UTF-8"));

    if (assembler != null) {
      SshMsg toReturn = assembler.restoreMessage(session, channelNo, wantReply, is);

      return toReturn;
    }

    // With no sub-assembler, the payload is as many bytes as the stream reports available, kept
    // uninterpreted in the unknown-request message together with the raw type bytes.
    byte[] data = new byte[is.available()];
    IOTools.read(data, is);

    SshMsg toReturn = new SshMsgChannelRequestUnknown(session, channelNo, requestType, wantReply, data);

    return toReturn;
  }
}
