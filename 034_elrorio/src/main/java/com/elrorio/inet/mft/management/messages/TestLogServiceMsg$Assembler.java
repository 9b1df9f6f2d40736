/*
 * Serializes and rebuilds a TestLogServiceMsg under message type 122. store writes only the
 * message's ServiceDescriptor as one XML byte block through XmlObjectAssembler. restore reads that
 * block back and pairs it with the session and id the caller already holds.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TestLogServiceMsg$Assembler implements ManagerMsgAssembler {

    public int getMessageType() {
        return 122;
    }

    public Class getMessageClass() {
        return TestLogServiceMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream outputStream) throws IOException {
        ServiceDescriptor descriptor = ((TestLogServiceMsg) msg).getDescriptor();
        XmlObjectAssembler.store(descriptor, outputStream);
    }

    public ManagerMsg restore(Session session, long id, InputStream inputStream) throws IOException {
        // The cast assumes the block holds what store wrote for this type; any other object fails
        // here with ClassCastException.
        ServiceDescriptor descriptor = (ServiceDescriptor) XmlObjectAssembler.restore(inputStream);
        return new TestLogServiceMsg(session, id, descriptor);
    }
}
