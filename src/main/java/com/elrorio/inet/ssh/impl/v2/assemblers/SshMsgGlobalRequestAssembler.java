/*
 * Encodes and decodes SSH global request messages (number 80): a request name and a want-reply
 * flag, followed by name-specific fields that a registered sub-assembler handles. Sub-assemblers
 * sit in one map under both their name and their message classes. Names drive dispatch, while
 * classes are reported through getMessageClasses. A name with no sub-assembler is read into an
 * unknown-request message that keeps the remaining bytes raw. There is no channel number here, and
 * the raw request name bytes are passed on to the sub-assembler.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgGlobalRequest;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgGlobalRequestUnknown;
import com.elrorio.inet.ssh.types.SshBoolean;
import com.elrorio.inet.ssh.types.SshString;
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

public final class SshMsgGlobalRequestAssembler
  implements SshMsgAssembler {
  /**
   * Holds name strings and Class objects as keys side by side; a repeated name or class overwrites
   * the earlier sub-assembler's entry.
   */
  private final Map assemblers = new HashMap();

  public SshMsgGlobalRequestAssembler() {
  }

  public SshMsgGlobalRequestAssembler(SshMsgGlobalRequestSubAssembler[] subAssemblers) {
    this();

    for (int i = 0; i < subAssemblers.length; i++) {
      addSubAssembler(subAssemblers[i]);
    }
  }

  public void addSubAssembler(SshMsgGlobalRequestSubAssembler subAssembler) {
    this.assemblers.put(subAssembler.getName(), subAssembler);

    Class[] classes = subAssembler.getMessageClasses();
    for (int i = 0; i < classes.length; i++) {
      this.assemblers.put(classes[i], subAssembler);
    }
  }

  /**
   * Removes by this sub-assembler's name and classes, so it also drops an entry under those keys
   * that another sub-assembler has since replaced.
   */
  public void removeAssembler(SshMsgGlobalRequestSubAssembler subAssembler) {
    this.assemblers.remove(subAssembler.getName());

    Class[] classes = subAssembler.getMessageClasses();
    for (int i = 0; i < classes.length; i++) {
      this.assemblers.remove(classes[i]);
    }
  }

  public int getMessageType() {
    return 80;
  }

  /**
   * Returns only the Class keys; name strings are filtered out, and the order follows HashMap
   * iteration.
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
    SshMsgGlobalRequest msg = (SshMsgGlobalRequest) message;

    SshString.writeValue(msg.getRequestName(), os);
    SshBoolean.writeValue(msg.isWantReply(), os);
    // Dispatch uses the request name as a string, the same keys that addSubAssembler stores.
    SshMsgGlobalRequestSubAssembler assembler = (SshMsgGlobalRequestSubAssembler) this.assemblers.get(msg.getRequestNameString());
    if (assembler == null) {
      throw new IOException("unsupported message type");
    }
    assembler.storeMessage(message, os);
  }

  public SshMsg restoreMessage(Session session, InputStream is)
    throws IOException {
    byte[] requestName = SshString.readValue(is);
    boolean wantReply = SshBoolean.readValue(is);
    // Name bytes are decoded as UTF-8 only to find a sub-assembler; the raw bytes are still handed
    // on unchanged.
    SshMsgGlobalRequestSubAssembler assembler = (SshMsgGlobalRequestSubAssembler) this.assemblers.get(StringTools.decode(requestName, "UTF-8"));

    if (assembler != null) {
      SshMsg toReturn = assembler.restoreMessage(session, requestName, wantReply, is);
      return toReturn;
    }

    // For an unknown name, the payload is as many bytes as the stream reports available, stored
    // uninterpreted with the name and flag.
    byte[] data = new byte[is.available()];
    IOTools.read(data, is);

    SshMsg toReturn = new SshMsgGlobalRequestUnknown(session, requestName, wantReply, data);
    return toReturn;
  }
}
