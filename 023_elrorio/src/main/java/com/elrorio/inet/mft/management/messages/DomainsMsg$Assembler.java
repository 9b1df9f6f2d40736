/*
 * Serializes a DomainsMsg as a single XmlObjectAssembler record containing its DomainDescriptor
 * array. On restore it casts that record back and wraps it with the given session and id.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DomainsMsg$Assembler implements ManagerMsgAssembler {
    public int getMessageType() {
        return 31;
    }

    public Class getMessageClass() {
        return DomainsMsg.class;
    }

    public void store(ManagerMsg managerMsg, OutputStream out) throws IOException {
        DomainsMsg msg = (DomainsMsg) managerMsg;
        XmlObjectAssembler.store(msg.getDescriptors(), out);
    }

    public ManagerMsg restore(Session connection, long id, InputStream in) throws IOException {
        // A record of any other type makes this cast throw ClassCastException.
        DomainDescriptor[] descriptors = (DomainDescriptor[]) XmlObjectAssembler.restore(in);
        return new DomainsMsg(connection, id, descriptors);
    }
}
