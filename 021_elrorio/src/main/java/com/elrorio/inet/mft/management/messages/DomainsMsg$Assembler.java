/*
 * Stores and restores a DomainsMsg by writing its DomainDescriptor array as one XmlObjectAssembler
 * object. It is paired with that class through type code 31.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DomainsMsg$Assembler implements ManagerMsgAssembler {

  public int getMessageType() {
    return 31;
  }

  public Class getMessageClass() {
    return DomainsMsg.class;
  }

  /**
   * Nothing but the descriptor array goes into the stream.
   */
  public void store(ManagerMsg msg, OutputStream stream) throws IOException {
    DomainsMsg dm = (DomainsMsg) msg;
    XmlObjectAssembler.store(dm.getDescriptors(), stream);
  }

  /**
   * The cast throws ClassCastException if the stored object is not a DomainDescriptor array; the
   * session and id come from the caller.
   */
  public ManagerMsg restore(Session session, long id, InputStream stream) throws IOException {
    DomainDescriptor[] descriptors = (DomainDescriptor[]) XmlObjectAssembler.restore(stream);
    return new DomainsMsg(session, id, descriptors);
  }
}
