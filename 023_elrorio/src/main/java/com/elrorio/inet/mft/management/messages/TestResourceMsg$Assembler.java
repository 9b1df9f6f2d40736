/*
 * Serializes and rebuilds TestResourceMsg, whose only payload is a ResourceDescriptor carried
 * through XmlObjectAssembler; restore pairs it with the session and id it is passed.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.util.resources.ResourceDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TestResourceMsg$Assembler implements ManagerMsgAssembler {

    /**
     * Fixed type code for this message kind, tied to TestResourceMsg through getMessageClass.
     */
    public int getMessageType() {
        return 123;
    }

    public Class getMessageClass() {
        return TestResourceMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream os) throws IOException {
        TestResourceMsg mm = (TestResourceMsg)msg;
        XmlObjectAssembler.store(mm.getDescriptor(), os);
    }

    public ManagerMsg restore(Session connection, long id, InputStream is) throws IOException {
        // The cast expects a ResourceDescriptor, not the ServiceDescriptor that the service-test
        // messages carry.
        ResourceDescriptor descriptor = (ResourceDescriptor)XmlObjectAssembler.restore(is);
        return new TestResourceMsg(connection, id, descriptor);
    }

}
