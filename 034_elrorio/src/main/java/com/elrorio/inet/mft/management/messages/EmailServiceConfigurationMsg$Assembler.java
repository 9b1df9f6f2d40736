/*
 * Writes and reads EmailServiceConfigurationMsg payloads for message type 24. store emits two
 * XmlObjectAssembler objects, first the configuration and then the Properties. restore reads them
 * back in that same order and builds a new message with the caller's session and id.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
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

  public void store(ManagerMsg msg, OutputStream dos) throws IOException {
    EmailServiceConfigurationMsg emailMsg = (EmailServiceConfigurationMsg) msg;
    XmlObjectAssembler.store(emailMsg.getConfiguration(), dos);
    XmlObjectAssembler.store(emailMsg.getProperties(), dos);
  }

  public ManagerMsg restore(Session session, long id, InputStream dis) throws IOException {
    // The reads must mirror the write order. If the two reads were swapped, the Properties object
    // would be cast to EmailServiceConfiguration and throw ClassCastException.
    EmailServiceConfiguration emailServiceConfiguration = (EmailServiceConfiguration) XmlObjectAssembler.restore(dis);
    Properties properties = (Properties) XmlObjectAssembler.restore(dis);
    return new EmailServiceConfigurationMsg(session, id, emailServiceConfiguration, properties);
  }

}
