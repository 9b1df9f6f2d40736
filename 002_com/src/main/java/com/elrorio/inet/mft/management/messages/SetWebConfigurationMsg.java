/*
 * Carries a web configuration, an array of tagged resource properties and raw logo bytes as a
 * manager message on a session. createOutgoing takes its id from a GetIdRequest fired on the
 * session, and the nested Assembler turns the three fields into stream data and back. Incoming and
 * outgoing messages both pass through the constructor's non-null checks. accept hands the message
 * to the nested Handler interface.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.EventHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SetWebConfigurationMsg extends ManagerMsg {

    public static SetWebConfigurationMsg createOutgoing(Session session, WebConfiguration configuration, TaggedProperties[] resources, byte[] logoData) {

        return new SetWebConfigurationMsg(session, new GetIdRequest(session).fire().getId(), configuration, resources, logoData);
    }

    private final WebConfiguration configuration;
    private final TaggedProperties[] resources;
    private final byte[] logoData;

    /**
     * The logo bytes are held by reference and are also checked for null. An empty array passes
     * that check.
     */
    public SetWebConfigurationMsg(Session session, long id, WebConfiguration configuration, TaggedProperties[] resources, byte[] logoData) {
        super(session, id);

        Assert.notNull(configuration);
        this.configuration = configuration;

        Assert.notNull(resources);
        this.resources = resources;

        Assert.notNull(logoData);
        this.logoData = logoData;
    }

    public WebConfiguration getConfiguration() {
        return configuration;
    }

    public TaggedProperties[] getResources() {
        return resources;
    }

    public byte[] getLogoData() {
        return logoData;
    }

    public String getName() {
        return "MANAGER_SET_WEB_CONFIGURATION_MSG";
    }

    /**
     * Only the id is rendered, for example " id=7" for id 7. The configuration, resources and logo
     * bytes are omitted.
     */
    public String getParametersString() {
        return new StringBuffer().append(" id=").append(id).toString();
    }

    /**
     * The handler must implement SetWebConfigurationMsg.Handler, or the cast throws
     * ClassCastException.
     */
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    public static class Assembler implements ManagerMsgAssembler {

        public int getMessageType() {
            return 12;
        }

        public Class getMessageClass() {
            return SetWebConfigurationMsg.class;
        }

        /**
         * Order on the wire is configuration, then resource array, then logo bytes. The logo is
         * written as a raw byte SshString with no charset, unlike the text fields in the other
         * messages here.
         */
        public void store(ManagerMsg managerMsg, OutputStream out) throws IOException {
            SetWebConfigurationMsg msg = (SetWebConfigurationMsg) managerMsg;

            XmlObjectAssembler.store(msg.getConfiguration(), out);
            XmlObjectAssembler.store(msg.getResources(), out);
            SshString.writeValue(msg.getLogoData(), out);
        }

        /**
         * Reads the fields in the order store wrote them. Reordering either method alone would
         * feed the wrong data to these casts.
         */
        public ManagerMsg restore(Session session, long id, InputStream in) throws IOException {
            WebConfiguration configuration = (WebConfiguration) XmlObjectAssembler.restore(in);
            TaggedProperties[] resources = (TaggedProperties[]) XmlObjectAssembler.restore(in);
            byte[] logoData = SshString.readValue(in);
            return new SetWebConfigurationMsg(session, id, configuration, resources, logoData);
        }
    }


    public interface Handler extends EventHandler {

        void handle(SetWebConfigurationMsg message);
    }
}
