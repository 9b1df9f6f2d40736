package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.common.SecurityServiceConfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SecurityServiceConfigurationMsg$Assembler implements ManagerMsgAssembler {

    public int getMessageType() {
        return 154;
    }

    public Class getMessageClass() {
        return SecurityServiceConfigurationMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream os) throws IOException {
        SecurityServiceConfigurationMsg message =
            (SecurityServiceConfigurationMsg) msg;

        XmlObjectAssembler.store(message.getConfiguration(), os);
    }

    public ManagerMsg restore(Session session, long id, InputStream is)
        throws IOException
    {
        SecurityServiceConfiguration configuration =
            (SecurityServiceConfiguration) XmlObjectAssembler.restore(is);

        return new SecurityServiceConfigurationMsg(session, id, configuration);
    }
}
