package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class SetEmailServiceConfigurationMsg$Assembler implements ManagerMsgAssembler {

    public int getMessageType() {
        return 25;
    }
    
    public Class getMessageClass() {
        return SetEmailServiceConfigurationMsg.class;
    }
    
    public void store(ManagerMsg message, OutputStream stream) throws IOException {
        SetEmailServiceConfigurationMsg msg = (SetEmailServiceConfigurationMsg) message;
        XmlObjectAssembler.store(msg.getConfiguration(), stream);
        XmlObjectAssembler.store(msg.getProperties(), stream);
    }
    
    public ManagerMsg restore(Session session, long id, InputStream stream) throws IOException {
        EmailServiceConfiguration configuration = (EmailServiceConfiguration) XmlObjectAssembler.restore(stream);
        Properties properties = (Properties) XmlObjectAssembler.restore(stream);
        return new SetEmailServiceConfigurationMsg(session, id, configuration, properties);
    }
}
