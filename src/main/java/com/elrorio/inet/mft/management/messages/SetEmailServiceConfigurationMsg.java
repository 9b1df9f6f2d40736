/*
 * Carries an EmailServiceConfiguration together with a Properties set as
 * MANAGER_SET_EMAIL_SERVICE_CONFIGURATION_MSG, and both must be non-null. createOutgoing gets the
 * id from a GetIdRequest fired on the session, and the nested Assembler rebuilds received messages
 * with an id passed to restore. Both values travel through XmlObjectAssembler, configuration first
 * and then properties, with no SshString framing of their own. accept passes the message to a
 * SetEmailServiceConfigurationMsg.Handler.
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

public class SetEmailServiceConfigurationMsg extends ManagerMsg {

    private final EmailServiceConfiguration configuration;
    private final Properties properties;

    /**
     * Each call fires a GetIdRequest on the session to get a new id before it builds the message.
     */
    public static SetEmailServiceConfigurationMsg createOutgoing(Session session, EmailServiceConfiguration configuration, Properties properties) {
        return new SetEmailServiceConfigurationMsg(session, new GetIdRequest(session).fire().getId(), configuration, properties);
    }

    /**
     * Both references are kept as given, so changes the caller makes to the Properties afterwards
     * show up in this message.
     */
    public SetEmailServiceConfigurationMsg(Session session, long id, EmailServiceConfiguration configuration, Properties properties) {
        super(session, id);
        Assert.notNull(configuration);
        this.configuration = configuration;
        Assert.notNull(properties);
        this.properties = properties;
    }

    public EmailServiceConfiguration getConfiguration() {
        return configuration;
    }

    public Properties getProperties() {
        return properties;
    }

    public String getName() {
        return "MANAGER_SET_EMAIL_SERVICE_CONFIGURATION_MSG";
    }

    /**
     * Only the id appears here; neither the configuration nor the properties are included.
     */
    public String getParametersString() {
        StringBuffer sb = new StringBuffer();
        sb.append(" id=").append(id);
        return sb.toString();
    }

    /**
     * Casts to SetEmailServiceConfigurationMsg.Handler, so a delegate of any other EventHandler
     * type throws ClassCastException.
     */
    protected void accept(EventHandler delegate) {
        ((SetEmailServiceConfigurationMsg.Handler) delegate).handle(this);
    }

    public interface Handler extends EventHandler {

        void handle(SetEmailServiceConfigurationMsg msg);
    }

    public static class Assembler implements ManagerMsgAssembler {

        public int getMessageType() {
            return 25;
        }

        public Class getMessageClass() {
            return SetEmailServiceConfigurationMsg.class;
        }

        /**
         * The two objects follow each other on the same stream, so restore must read them in this
         * order: configuration, then properties.
         */
        public void store(ManagerMsg msg, OutputStream out) throws IOException {
            SetEmailServiceConfigurationMsg message = (SetEmailServiceConfigurationMsg)msg;
            XmlObjectAssembler.store(message.getConfiguration(), out);
            XmlObjectAssembler.store(message.getProperties(), out);
        }

        /**
         * Each restored object is cast to the expected type; if the order on the wire is reversed,
         * the first cast throws ClassCastException.
         */
        public ManagerMsg restore(Session session, long id, InputStream in) throws IOException {
            EmailServiceConfiguration configuration = (EmailServiceConfiguration)XmlObjectAssembler.restore(in);
            Properties properties = (Properties)XmlObjectAssembler.restore(in);
            return new SetEmailServiceConfigurationMsg(session, id, configuration, properties);
        }
    }
}
