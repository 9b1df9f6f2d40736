package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SetDBDriversMsg$Assembler implements ManagerMsgAssembler {

    public int getMessageType() {
        return 20;
    }
    
    public Class getMessageClass() {
        return SetDBDriversMsg.class;
    }
    
    public void store(ManagerMsg message, OutputStream stream) throws IOException {
        SetDBDriversMsg msg = (SetDBDriversMsg) message;
        XmlObjectAssembler.store(msg.getDrivers(), stream);
    }
    
    public ManagerMsg restore(Session session, long id, InputStream stream) throws IOException {
        String[] drivers = (String[]) XmlObjectAssembler.restore(stream);
        return new SetDBDriversMsg(session, id, drivers);
    }
}
