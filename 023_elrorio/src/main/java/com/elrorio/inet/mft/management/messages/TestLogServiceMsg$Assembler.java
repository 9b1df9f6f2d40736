/*
 * Serializes and rebuilds TestLogServiceMsg, whose only payload is a ServiceDescriptor written and
 * read through XmlObjectAssembler; restore attaches the caller's session and id.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TestLogServiceMsg$Assembler implements ManagerMsgAssembler {

    /**
     * Fixed type code for this message kind, tied to TestLogServiceMsg through getMessageClass.
     */
    public int getMessageType() {
        return 122;
    }

    public Class getMessageClass() {
        return TestLogServiceMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream os) throws IOException {
        TestLogServiceMsg mm = (TestLogServiceMsg)msg;
        XmlObjectAssembler.store(mm.getDescriptor(), os);
    }

    public ManagerMsg restore(Session connection, long id, InputStream is) throws IOException {
        // No key string is needed, because this message has no plain string fields.
        ServiceDescriptor descriptor = (ServiceDescriptor)XmlObjectAssembler.restore(is);
        return new TestLogServiceMsg(connection, id, descriptor);
    }

}
