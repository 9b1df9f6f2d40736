package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TestAuthenticationServiceMsg extends ManagerMsg
{
    private final ServiceDescriptor descriptor;
    private final String login;
    private final String password;

    /**
     * Each call fires one GetIdRequest on the session for the id before building the message.
     */
    public static TestAuthenticationServiceMsg createOutgoing(Session session, ServiceDescriptor descriptor, String login, String password)
    {
        return new TestAuthenticationServiceMsg(session, new GetIdRequest(session).fire().getId(), descriptor, login, password);
    }

    /**
     * Both createOutgoing and Assembler.restore reach this constructor, so a received message
     * missing any of the three values is rejected here too. Empty strings are accepted.
     */
    public TestAuthenticationServiceMsg(Session session, long id, ServiceDescriptor descriptor, String login, String password)
    {
        super(session, id);

        Assert.notNull(descriptor);
        this.descriptor = descriptor;

        Assert.notNull(login);
        this.login = login;

        Assert.notNull(password);
        this.password = password;
    }

    public ServiceDescriptor getDescriptor()
    {
        return descriptor;
    }

    public String getLogin()
    {
        return login;
    }

    public String getPassword()
    {
        return password;
    }

    public String getName()
    {
        return "MANAGER_TEST_AUTHENTICATION_SERVICE_MSG";
    }

    /**
     * Only the id goes into the trace text; the login and password are not included.
     */
    public String getParametersString()
    {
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
            return 120;
        }

        public Class getMessageClass()
        {
            return TestAuthenticationServiceMsg.class;
        }

        public void store(ManagerMsg managerMsg, OutputStream outputStream) throws IOException
        {
            // The field order on the stream is descriptor, login, then password. restore reads in
            // the same order, so swapping the two string writes would swap login and password on
            // the receiving side.
            TestAuthenticationServiceMsg msg = (TestAuthenticationServiceMsg)managerMsg;

            XmlObjectAssembler.store(msg.getDescriptor(), outputStream);
            // Both strings use UTF-8, which matches the charset passed to readValue in restore.
            SshString.writeValue(msg.getLogin(), "UTF-8", outputStream);
            SshString.writeValue(msg.getPassword(), "UTF-8", outputStream);
        }

        public ManagerMsg restore(Session session, long msgId, InputStream inputStream) throws IOException
        {
            // After the XML block is read, the stream sits at the start of the login string.
            ServiceDescriptor descriptor = (ServiceDescriptor)XmlObjectAssembler.restore(inputStream);
            String login = SshString.readValue(inputStream, "UTF-8");
            String password = SshString.readValue(inputStream, "UTF-8");

            return new TestAuthenticationServiceMsg(session, msgId, descriptor, login, password);
        }
    }

    public interface Handler extends EventHandler
    {
        void handle(TestAuthenticationServiceMsg msg);
    }
}
