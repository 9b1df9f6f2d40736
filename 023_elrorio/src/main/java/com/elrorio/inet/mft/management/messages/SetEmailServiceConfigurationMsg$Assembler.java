package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class SetEmailServiceConfigurationMsg$Assembler implements ManagerMsgAssembler
{

  public int getMessageType() {
    return 25;
  }

  public Class getMessageClass() {
    return SetEmailServiceConfigurationMsg.class;
  }

  public void store(ManagerMsg msg, OutputStream os) throws IOException {
    SetEmailServiceConfigurationMsg emailMgrMsg = (SetEmailServiceConfigurationMsg) msg;
    XmlObjectAssembler.store(emailMgrMsg.getConfiguration(), os);
    XmlObjectAssembler.store(emailMgrMsg.getProperties(), os);
  }

  public ManagerMsg restore(Session manager, long id, InputStream is) throws IOException {
    EmailServiceConfiguration configuration = (EmailServiceConfiguration) XmlObjectAssembler.restore(is);
    Properties resourceBundle = (Properties) XmlObjectAssembler.restore(is);
    return new SetEmailServiceConfigurationMsg(manager, id, configuration, resourceBundle);
  }
}
