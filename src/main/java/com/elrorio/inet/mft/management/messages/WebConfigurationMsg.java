/*
 * Carries a service descriptor plus a login and password as manager message type 120.
 * createOutgoing gets a new id from the session. The constructor rejects null for all three
 * values. The nested Assembler writes the descriptor as an XML block, then the login and the
 * password as UTF-8 strings, and restore reads the three back in the same order to build a message
 * under the caller's id. accept passes the result to the Handler declared below.
 */
package com.elrorio.inet.mft.management.messages;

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

/**
 * Bundles a WebConfiguration, a cipher name array, a TaggedProperties array and a logo byte array
 * as manager message type 11. Unlike the other messages here, it has no createOutgoing, so callers
 * supply the id themselves. The nested Assembler writes the first three values as separate XML
 * blocks and the logo as raw bytes. restore reads those four values back in the same order, and
 * accept hands the message to the Handler below.
 */
public class WebConfigurationMsg extends ManagerMsg
{
    private final WebConfiguration configuration;
    private final String[] defaultCiphers;
    private final TaggedProperties[] loginResources;
    private final byte[] logo;

    /**
     * Every argument must be non-null. Empty arrays pass the checks, so a message with zero
     * ciphers, zero login resources or an empty logo is valid.
     */
    public WebConfigurationMsg(Session session, long id, WebConfiguration configuration, String[] defaultCiphers, TaggedProperties[] loginResources, byte[] logo)
    {
        super(session, id);

        Assert.notNull(configuration);
        this.configuration = configuration;

        // The three arrays are stored by reference, so later changes to the caller's arrays show
        // through the getters.
        Assert.notNull(defaultCiphers);
        this.defaultCiphers = defaultCiphers;

        Assert.notNull(loginResources);
        this.loginResources = loginResources;

        Assert.notNull(logo);
        this.logo = logo;
    }

    public WebConfiguration getConfiguration()
    {
        return configuration;
    }

    public String[] getDefaultCiphers()
    {
        // Returns the stored array itself, so a caller that writes into it changes the message.
        return defaultCiphers;
    }

    public TaggedProperties[] getLoginResources()
    {
        return loginResources;
    }

    public byte[] getLogo()
    {
        return logo;
    }

    public String getName()
    {
        return "MANAGER_WEB_CONFIGURATION_MSG";
    }

    public String getParametersString()
    {
        // Only the id is printed; none of the four payload values appear in the trace text.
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
            return 11;
        }

        public Class getMessageClass()
        {
            return WebConfigurationMsg.class;
        }

        public void store(ManagerMsg managerMsg, OutputStream outputStream) throws IOException
        {
            WebConfigurationMsg webConfigurationMsg = (WebConfigurationMsg)managerMsg;

            // Three separate XML blocks follow in a fixed order: configuration, ciphers, login
            // resources. restore reads them one block at a time in that same order.
            XmlObjectAssembler.store(webConfigurationMsg.getConfiguration(), outputStream);
            XmlObjectAssembler.store(webConfigurationMsg.getDefaultCiphers(), outputStream);
            XmlObjectAssembler.store(webConfigurationMsg.getLoginResources(), outputStream);

            // The logo bytes go out directly with SshString and are not wrapped in XML, so restore
            // must read them with the byte-array readValue.
            SshString.writeValue(webConfigurationMsg.getLogo(), outputStream);
        }

        public ManagerMsg restore(Session session, long msgId, InputStream inputStream) throws IOException
        {
            WebConfiguration configuration = (WebConfiguration)XmlObjectAssembler.restore(inputStream);
            // Each cast depends on the block position, so a block out of order fails with
            // ClassCastException here.
            String[] defaultCiphers = (String[])XmlObjectAssembler.restore(inputStream);
            TaggedProperties[] loginResources = (TaggedProperties[])XmlObjectAssembler.restore(inputStream);
            byte[] logo = SshString.readValue(inputStream);

            return new WebConfigurationMsg(session, msgId, configuration, defaultCiphers, loginResources, logo);
        }
    }

    public interface Handler extends EventHandler
    {
        void handle(WebConfigurationMsg webConfigurationMsg);
    }
}
