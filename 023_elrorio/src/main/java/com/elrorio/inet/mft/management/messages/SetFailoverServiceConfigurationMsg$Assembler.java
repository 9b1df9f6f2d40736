package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SetFailoverServiceConfigurationMsg$Assembler implements ManagerMsgAssembler {

    public int getMessageType() {
        return 28;
    }

    public Class getMessageClass() {
        return SetFailoverServiceConfigurationMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream os) throws IOException {
        SetFailoverServiceConfigurationMsg failoverMgrMsg = (SetFailoverServiceConfigurationMsg) msg;
        FailoverServiceConfiguration configuration = failoverMgrMsg.getConfiguration();
        XmlObjectAssembler.store(configuration, os);
    }

    public ManagerMsg restore(Session manager, long id, InputStream is) throws IOException {
        FailoverServiceConfiguration configuration = (FailoverServiceConfiguration) XmlObjectAssembler.restore(is);
        return new SetFailoverServiceConfigurationMsg(manager, id, configuration);
    }
}
