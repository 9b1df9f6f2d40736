/*
 * Carries an EmailServiceConfiguration together with a java.util.Properties object as a ManagerMsg
 * over a Session. createOutgoing gets a new id from a GetIdRequest, while restore in the nested
 * Assembler takes the id from its caller. Both construction paths end in the public constructor,
 * which checks both values. The Assembler stores the two values as two consecutive
 * XmlObjectAssembler objects, configuration first, and restore reads and casts them in that order.
 * accept gives the message to an EmailServiceConfigurationMsg.Handler.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class EmailServiceConfigurationMsg extends ManagerMsg {

    //////////////////////////////////////////////////////////////////////
    //
    //  Construction
    //
    //////////////////////////////////////////////////////////////////////

    public static EmailServiceConfigurationMsg createOutgoing(Session session, EmailServiceConfiguration configuration, Properties properties) {
        // Fires a GetIdRequest on the session for the id, then passes the configuration and
        // properties on as they are; null checks happen in the constructor.
        return new EmailServiceConfigurationMsg(session, new GetIdRequest(session).fire().getId(), configuration, properties);
    }

    public EmailServiceConfigurationMsg(Session session, long id, EmailServiceConfiguration configuration, Properties properties) {
        super(session, id);

        // Both values pass through Assert.notNull; an empty Properties object is not null and is
        // kept unchanged.
        Assert.notNull(configuration);
        this.configuration = configuration;

        Assert.notNull(properties);
        this.properties = properties;
    }

    //////////////////////////////////////////////////////////////////////
    //
    //  Other public methods
    //
    //////////////////////////////////////////////////////////////////////

    public EmailServiceConfiguration getConfiguration() {
        return configuration;
    }

    public Properties getProperties() {
        // Returns the stored Properties object itself, so entries a caller adds or removes change
        // the message's own properties.
        return properties;
    }

    //////////////////////////////////////////////////////////////////////
    //
    //  Overridden ManagerMsg methods
    //
    //////////////////////////////////////////////////////////////////////

    public String getName() {
        return "MANAGER_EMAIL_SERVICE_CONFIGURATION_MSG";
    }

    public String getParametersString() {
        // Only the id is printed, for example " id=9"; neither the configuration nor the
        // properties appear in this text.
        return new StringBuffer()
            .append(" id=")
            .append(id)
            .toString();
    }

    protected void accept(EventHandler eventHandler) {
        // A handler that is not an EmailServiceConfigurationMsg.Handler makes this cast throw
        // ClassCastException.
        Handler handler = (Handler) eventHandler;
        handler.handle(this);
    }

    //////////////////////////////////////////////////////////////////////
    //
    //  Attributes
    //
    //////////////////////////////////////////////////////////////////////

    private final EmailServiceConfiguration configuration;
    private final Properties properties;

    //////////////////////////////////////////////////////////////////////
    //
    //  Events
    //
    //////////////////////////////////////////////////////////////////////

    public interface Handler extends EventHandler {
        void handle(EmailServiceConfigurationMsg msg);
    }

    //////////////////////////////////////////////////////////////////////
    //
    //  Inner Classes
    //
    //////////////////////////////////////////////////////////////////////

    public static class Assembler implements ManagerMsgAssembler {

        public int getMessageType() {
            return 24;
        }

        public Class getMessageClass() {
            return EmailServiceConfigurationMsg.class;
        }

        public void store(ManagerMsg msg, OutputStream os) throws IOException {
            EmailServiceConfigurationMsg emailServiceConfigurationMsg = (EmailServiceConfigurationMsg) msg;
            // The configuration is written before the properties; restore expects exactly this
            // order, so the two objects must stay in this sequence on both sides.
            XmlObjectAssembler.store(emailServiceConfigurationMsg.getConfiguration(), os);
            XmlObjectAssembler.store(emailServiceConfigurationMsg.getProperties(), os);
        }

        public ManagerMsg restore(Session session, long id, InputStream is) throws IOException {
            // Each restore call reads the next object, so the first result is cast to
            // EmailServiceConfiguration and the second to Properties; a stream written in another
            // order fails one of the casts with ClassCastException.
            EmailServiceConfiguration configuration = (EmailServiceConfiguration) XmlObjectAssembler.restore(is);
            Properties properties = (Properties) XmlObjectAssembler.restore(is);
            return new EmailServiceConfigurationMsg(session, id, configuration, properties);
        }

    }
}
