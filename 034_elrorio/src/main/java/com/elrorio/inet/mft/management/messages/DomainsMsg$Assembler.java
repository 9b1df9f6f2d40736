/*
 * Serializes DomainsMsg payloads for message type 31. store writes the DomainDescriptor array with
 * XmlObjectAssembler, and restore reads a single object back, casts it to that array type and
 * wraps it with the caller's session and id.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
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

  public void store(ManagerMsg msg, OutputStream dos) throws IOException {
    DomainsMsg domainsMsg = (DomainsMsg) msg;
    XmlObjectAssembler.store(domainsMsg.getDescriptors(), dos);
  }

  public ManagerMsg restore(Session session, long id, InputStream dis) throws IOException {
    // Any other restored type makes this cast throw ClassCastException.
    DomainDescriptor[] descriptors = (DomainDescriptor[]) XmlObjectAssembler.restore(dis);
    return new DomainsMsg(session, id, descriptors);
  }

}
