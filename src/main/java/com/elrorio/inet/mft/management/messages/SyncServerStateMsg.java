/*
 * Sends a ManagerConfiguration together with a substitution string as manager message type 29.
 * createOutgoing fetches a fresh id from the session. The constructor rejects null for both
 * values. The nested Assembler writes the configuration as an XML block followed by the string in
 * UTF-8, and restore reads them back in that order. accept passes the message to the Handler
 * declared at the end.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SyncServerStateMsg extends ManagerMsg
{
    private ManagerConfiguration managerConfiguration;
    private String substitution;

    /**
     * Fires a GetIdRequest on the session to get the id, so the caller needs a working session.
     */
    public static SyncServerStateMsg createOutgoing(Session session, ManagerConfiguration managerConfiguration, String substitution)
    {
        return new SyncServerStateMsg(session, new GetIdRequest(session).fire().getId(), managerConfiguration, substitution);
    }

    /**
     * Used both for outgoing messages and by Assembler.restore, so both fields must be non-null in
     * either direction. An empty substitution string passes the check.
     */
    public SyncServerStateMsg(Session session, long id, ManagerConfiguration managerConfiguration, String substitution)
    {
        super(session, id);
        Assert.notNull(managerConfiguration);
        this.managerConfiguration = managerConfiguration;
        Assert.notNull(substitution);
        this.substitution = substitution;
    }

    public ManagerConfiguration getManagerConfiguration()
    {
        return managerConfiguration;
    }

    public String getSubstitution()
    {
        return substitution;
    }

    public String getName()
    {
        return "MANAGER_SYNC_SERVER_STATE_MSG";
    }

    public String getParametersString()
    {
        // The trace text shows only the id; the configuration and substitution are left out.
        return new StringBuffer().append(" id=").append(id).toString();
    }

    /**
     * The handler must implement this class's Handler, or the cast throws ClassCastException.
     */
    protected void accept(EventHandler eventHandler)
    {
        ((Handler)eventHandler).handle(this);
    }

    public static class Assembler implements ManagerMsgAssembler
    {
        public int getMessageType()
        {
            return 29;
        }

        public Class getMessageClass()
        {
            return SyncServerStateMsg.class;
        }

        public void store(ManagerMsg managerMsg, OutputStream outputStream) throws IOException
        {
            // The write order is the configuration block first, then the substitution. restore
            // depends on this order, so changing one side means changing the other.
            SyncServerStateMsg syncServerStateMsg = (SyncServerStateMsg)managerMsg;

            XmlObjectAssembler.store(syncServerStateMsg.getManagerConfiguration(), outputStream);
            // UTF-8 here must match the charset that restore passes to readValue, or non-ASCII
            // substitutions come back garbled.
            SshString.writeValue(syncServerStateMsg.getSubstitution(), "UTF-8", outputStream);
        }

        public ManagerMsg restore(Session session, long msgId, InputStream inputStream) throws IOException
        {
            // XmlObjectAssembler reads only its own block, so the stream is left at the start of
            // the substitution string.
            Object managerConfigurationObject = XmlObjectAssembler.restore(inputStream);
            ManagerConfiguration managerConfiguration = (ManagerConfiguration) managerConfigurationObject;
            String substitution = SshString.readValue(inputStream, "UTF-8");
            return new SyncServerStateMsg(session, msgId, managerConfiguration, substitution);
        }
    }

    public interface Handler extends EventHandler
    {
        void handle(SyncServerStateMsg syncServerStateMsg);
    }
}
