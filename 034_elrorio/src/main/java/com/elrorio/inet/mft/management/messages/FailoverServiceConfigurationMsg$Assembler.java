/*
 * Serializes FailoverServiceConfigurationMsg for message type 27. store writes the single
 * configuration object with XmlObjectAssembler, and restore reads one object back, casts it and
 * builds the message with the caller's session and id.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FailoverServiceConfigurationMsg$Assembler implements ManagerMsgAssembler {

  public int getMessageType() {
    return 27;
  }

  public Class getMessageClass() {
    return FailoverServiceConfigurationMsg.class;
  }

  public void store(ManagerMsg msg, OutputStream dos) throws IOException {
    XmlObjectAssembler.store(((FailoverServiceConfigurationMsg) msg).getConfiguration(), dos);
  }

  public ManagerMsg restore(Session session, long id, InputStream dis) throws IOException {
    // A restored object that is not a FailoverServiceConfiguration fails this cast with
    // ClassCastException.
    FailoverServiceConfiguration config = (FailoverServiceConfiguration) XmlObjectAssembler.restore(dis);
    return new FailoverServiceConfigurationMsg(session, id, config);
  }

}
