package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.common.SecurityServiceConfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SetSecurityServiceConfigurationMsg$Assembler
  implements ManagerMsgAssembler
{
  public int getMessageType()
  {
    return 155;
  }

  public Class getMessageClass() {
    return SetSecurityServiceConfigurationMsg.class;
  }

  public void store(ManagerMsg msg, OutputStream s) throws IOException {
    SetSecurityServiceConfigurationMsg msg2 = (SetSecurityServiceConfigurationMsg)msg;
    XmlObjectAssembler.store(msg2.getConfiguration(), s);
  }

  public ManagerMsg restore(Session session, long msgId, InputStream s) throws IOException {
    SecurityServiceConfiguration configuration = (SecurityServiceConfiguration)XmlObjectAssembler.restore(s);
    return new SetSecurityServiceConfigurationMsg(session, msgId, configuration);
  }
}
