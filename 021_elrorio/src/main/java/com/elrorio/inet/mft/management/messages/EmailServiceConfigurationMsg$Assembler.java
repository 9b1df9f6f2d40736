/*
 * Serializes an EmailServiceConfigurationMsg as two consecutive XmlObjectAssembler objects, the
 * configuration followed by a Properties set. It is paired with that class through type code 24.
 * restore must read the two objects in the same order store wrote them.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class EmailServiceConfigurationMsg$Assembler implements ManagerMsgAssembler {

  public int getMessageType() {
    return 24;
  }

  public Class getMessageClass() {
    return EmailServiceConfigurationMsg.class;
  }

  /**
   * Configuration first, properties second. Swapping the order would make the casts in restore
   * fail.
   */
  public void store(ManagerMsg msg, OutputStream stream) throws IOException {
    EmailServiceConfigurationMsg ssc = (EmailServiceConfigurationMsg) msg;
    XmlObjectAssembler.store(ssc.getConfiguration(), stream);
    XmlObjectAssembler.store(ssc.getProperties(), stream);
  }

  /**
   * Each cast throws ClassCastException if the stream's objects arrive in a different order or of
   * another type.
   */
  public ManagerMsg restore(Session session, long id, InputStream stream) throws IOException {
    EmailServiceConfiguration configuration = (EmailServiceConfiguration) XmlObjectAssembler.restore(stream);
    Properties properties = (Properties) XmlObjectAssembler.restore(stream);
    return new EmailServiceConfigurationMsg(session, id, configuration, properties);
  }
}
