/*
 * Packs a ResourceDescriptor, not a ServiceDescriptor, into manager message type 123.
 * createOutgoing gets a new id from the session. The nested Assembler turns the descriptor into
 * one XML block through XmlObjectAssembler and builds a new message from that block with the id
 * the caller gives. accept routes the message to the Handler declared below.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.resources.ResourceDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TestResourceMsg extends ManagerMsg
{
    private final ResourceDescriptor descriptor;

    /**
     * The id comes from firing a GetIdRequest on the session before the message exists.
     */
    public static TestResourceMsg createOutgoing(final Session session, ResourceDescriptor descriptor)
    {
        return new TestResourceMsg(session, new GetIdRequest(session).fire().getId(), descriptor);
    }

    /**
     * Outgoing creation and Assembler.restore both use this constructor, so a null descriptor is
     * rejected in both directions.
     */
    public TestResourceMsg(final Session session, final long id, ResourceDescriptor descriptor)
    {
        super(session, id);

        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public ResourceDescriptor getDescriptor()
    {
        return descriptor;
    }

    public String getName()
    {
        return "MANAGER_TEST_RESOURCE_MSG";
    }

    public String getParametersString()
    {
        // Only the id is written; the descriptor does not show in the trace text.
        return new StringBuffer().append(" id=").append(id).toString();
    }

    /**
     * Throws ClassCastException if the handler does not implement this class's Handler.
     */
    protected void accept(EventHandler eventHandler)
    {
        ((Handler)eventHandler).handle(this);
    }

    public static class Assembler implements ManagerMsgAssembler
    {
        public int getMessageType()
        {
            return 123;
        }

        public Class getMessageClass()
        {
            return TestResourceMsg.class;
        }

        public void store(final ManagerMsg managerMsg, final OutputStream outputStream) throws IOException
        {
            TestResourceMsg msg = (TestResourceMsg)managerMsg;
            // One XML block is the whole payload, and it matches the single restore call.
            XmlObjectAssembler.store(msg.getDescriptor(), outputStream);
        }

        public ManagerMsg restore(final Session session, final long msgId, final InputStream inputStream) throws IOException
        {
            // The cast fails if the XML does not hold a ResourceDescriptor.
            ResourceDescriptor descriptor = (ResourceDescriptor) XmlObjectAssembler.restore(inputStream);
            return new TestResourceMsg(session, msgId, descriptor);
        }
    }

    public interface Handler extends EventHandler
    {
        void handle(TestResourceMsg msg);
    }
}
