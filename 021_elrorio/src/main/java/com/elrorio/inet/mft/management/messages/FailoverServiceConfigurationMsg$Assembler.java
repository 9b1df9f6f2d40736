/*
 * Writes a FailoverServiceConfigurationMsg's configuration to a stream as one XmlObjectAssembler
 * object and reads it back. It is paired with that class through type code 27.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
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

  /**
   * Only the configuration is written; the id and session are not part of this payload.
   */
  public void store(ManagerMsg msg, OutputStream stream) throws IOException {
    FailoverServiceConfigurationMsg ssc = (FailoverServiceConfigurationMsg) msg;
    XmlObjectAssembler.store(ssc.getConfiguration(), stream);
  }

  /**
   * The cast throws ClassCastException if the stored object is not a FailoverServiceConfiguration.
   */
  public ManagerMsg restore(Session session, long id, InputStream stream) throws IOException {
    FailoverServiceConfiguration configuration = (FailoverServiceConfiguration) XmlObjectAssembler.restore(stream);
    return new FailoverServiceConfigurationMsg(session, id, configuration);
  }
}
