/*
 * Wraps one ServiceDescriptor in a manager message of type 121. A sender builds it with
 * createOutgoing, which takes a fresh id from the session. The nested Assembler writes the
 * descriptor as a single XML block through XmlObjectAssembler and rebuilds the message from that
 * block, using the id the caller passes in. accept then hands the message to a Handler.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TestDatastoreServiceMsg extends ManagerMsg
{
    private final ServiceDescriptor descriptor;

    /**
     * The id comes from firing a GetIdRequest on the session, so each outgoing message costs one
     * id request before it is built.
     */
    public static TestDatastoreServiceMsg createOutgoing(Session session, ServiceDescriptor descriptor)
    {
        return new TestDatastoreServiceMsg(session, new GetIdRequest(session).fire().getId(), descriptor);
    }

    /**
     * Both createOutgoing and Assembler.restore go through this constructor, so sent and received
     * messages pass the same null check on the descriptor.
     */
    public TestDatastoreServiceMsg(Session session, long id, ServiceDescriptor descriptor)
    {
        super(session, id);

        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public ServiceDescriptor getDescriptor()
    {
        return descriptor;
    }

    public String getName()
    {
        return "MANAGER_TEST_DATASTORE_SERVICE_MSG";
    }

    public String getParametersString()
    {
        // Only the id is shown here; the descriptor is left out of the trace text.
        return new StringBuffer().append(" id=").append(id).toString();
    }

    /**
     * The handler must implement this class's Handler. Any other EventHandler fails the cast with
     * a ClassCastException.
     */
    protected void accept(EventHandler eventHandler)
    {
        ((Handler)eventHandler).handle(this);
    }

    public static class Assembler implements ManagerMsgAssembler
    {
        public int getMessageType()
        {
            return 121;
        }

        public Class getMessageClass()
        {
            return TestDatastoreServiceMsg.class;
        }

        public void store(ManagerMsg managerMsg, OutputStream outputStream) throws IOException
        {
            TestDatastoreServiceMsg msg = (TestDatastoreServiceMsg)managerMsg;
            // The payload is only the descriptor, so restore must read exactly one XML block back.
            XmlObjectAssembler.store(msg.getDescriptor(), outputStream);
        }

        public ManagerMsg restore(Session session, long msgId, InputStream inputStream) throws IOException
        {
            // If the XML holds something other than a ServiceDescriptor, this cast throws
            // ClassCastException.
            ServiceDescriptor descriptor = (ServiceDescriptor) XmlObjectAssembler.restore(inputStream);
            return new TestDatastoreServiceMsg(session, msgId, descriptor);
        }
    }

    public interface Handler extends EventHandler
    {
        void handle(TestDatastoreServiceMsg msg);
    }
}
