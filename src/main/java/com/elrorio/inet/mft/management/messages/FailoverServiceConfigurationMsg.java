/*
 * Carries one FailoverServiceConfiguration as a ManagerMsg over a Session. createOutgoing gets the
 * id from a GetIdRequest, and the nested Assembler's restore uses an id it is given. Both paths go
 * through the public constructor and its null check. The Assembler writes the configuration as one
 * XmlObjectAssembler object and casts the decoded object back on restore. accept delivers the
 * message to a FailoverServiceConfigurationMsg.Handler.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FailoverServiceConfigurationMsg extends ManagerMsg {

    //////////////////////////////////////////////////////////////////////
    //
    //  Construction
    //
    //////////////////////////////////////////////////////////////////////

    public static FailoverServiceConfigurationMsg createOutgoing(Session session, FailoverServiceConfiguration configuration) {
        // The id is obtained by firing a GetIdRequest on the same session; the configuration is
        // passed through unchanged and checked by the constructor.
        return new FailoverServiceConfigurationMsg(session, new GetIdRequest(session).fire().getId(), configuration);
    }

    public FailoverServiceConfigurationMsg(Session session, long id, FailoverServiceConfiguration configuration) {
        super(session, id);

        // The configuration must pass Assert.notNull; restore builds through this constructor, so
        // a decoded configuration is checked the same way.
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    //////////////////////////////////////////////////////////////////////
    //
    //  Other public methods
    //
    //////////////////////////////////////////////////////////////////////

    public FailoverServiceConfiguration getConfiguration() {
        // Returns the stored configuration object itself, not a copy.
        return configuration;
    }

    //////////////////////////////////////////////////////////////////////
    //
    //  Overridden ManagerMsg methods
    //
    //////////////////////////////////////////////////////////////////////

    public String getName() {
        return "MANAGER_FAILOVER_SERVICE_CONFIGURATION_MSG";
    }

    public String getParametersString() {
        // Prints only the id, for example " id=2"; the configuration is not part of this text.
        return new StringBuffer()
            .append(" id=")
            .append(id)
            .toString();
    }

    protected void accept(EventHandler eventHandler) {
        // The cast needs a FailoverServiceConfigurationMsg.Handler; any other handler type throws
        // ClassCastException.
        Handler handler = (Handler) eventHandler;
        handler.handle(this);
    }

    //////////////////////////////////////////////////////////////////////
    //
    //  Attributes
    //
    //////////////////////////////////////////////////////////////////////

    private final FailoverServiceConfiguration configuration;

    //////////////////////////////////////////////////////////////////////
    //
    //  Events
    //
    //////////////////////////////////////////////////////////////////////

    public interface Handler extends EventHandler {
        void handle(FailoverServiceConfigurationMsg msg);
    }

    //////////////////////////////////////////////////////////////////////
    //
    //  Inner Classes
    //
    //////////////////////////////////////////////////////////////////////

    public static class Assembler implements ManagerMsgAssembler {

        public int getMessageType() {
            return 27;
        }

        public Class getMessageClass() {
            return FailoverServiceConfigurationMsg.class;
        }

        public void store(ManagerMsg msg, OutputStream os) throws IOException {
            FailoverServiceConfigurationMsg failoverServiceConfigurationMsg = (FailoverServiceConfigurationMsg) msg;
            // The whole payload is this single object; restore reads exactly one object back, so
            // adding a field here would need a matching read there.
            XmlObjectAssembler.store(failoverServiceConfigurationMsg.getConfiguration(), os);
        }

        public ManagerMsg restore(Session session, long id, InputStream is) throws IOException {
            // A decoded object of any other type fails this cast with ClassCastException, and a
            // null result reaches the constructor's Assert.notNull.
            FailoverServiceConfiguration configuration = (FailoverServiceConfiguration) XmlObjectAssembler.restore(is);
            return new FailoverServiceConfigurationMsg(session, id, configuration);
        }

    }
}
