package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StoreDomainMsg$Assembler implements ManagerMsgAssembler {
    public int getMessageType() {
        return 32;
    }

    public Class getMessageClass() {
        return StoreDomainMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream os) throws IOException {
        XmlObjectAssembler.store(((StoreDomainMsg) msg).getDescriptor(), os);
    }

    public ManagerMsg restore(Session connection, long id, InputStream is) throws IOException {
        DomainDescriptor descriptor = (DomainDescriptor) XmlObjectAssembler.restore(is);
        return new StoreDomainMsg(connection, id, descriptor);
    }
}
