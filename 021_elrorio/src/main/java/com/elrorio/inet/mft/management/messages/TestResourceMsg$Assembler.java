/*
 * Encodes and decodes TestResourceMsg as message type 123. store writes only the
 * ResourceDescriptor through XmlObjectAssembler. The session and id are not written by this class;
 * restore receives them from its caller and builds a new message around the descriptor it reads
 * back.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.util.resources.ResourceDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TestResourceMsg$Assembler
        implements ManagerMsgAssembler {

    public int getMessageType() {
        return 123;
    }

    public Class getMessageClass() {
        return TestResourceMsg.class;
    }

    public void store(ManagerMsg source, OutputStream output)
            throws IOException {
        TestResourceMsg data = (TestResourceMsg) source;

        XmlObjectAssembler.store(data.getDescriptor(), output);

    }

    public ManagerMsg restore(Session session, long id, InputStream input)
            throws IOException {

        // The cast throws ClassCastException if the stream holds some other type; the message
        // constructor then applies its Assert.notNull check to the result.
        ResourceDescriptor desc = (ResourceDescriptor) XmlObjectAssembler.restore(input);

        return new TestResourceMsg(session, id, desc);

    }

}
