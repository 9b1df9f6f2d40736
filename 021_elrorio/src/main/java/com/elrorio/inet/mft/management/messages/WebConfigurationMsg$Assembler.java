/*
 * Defines the wire layout of message type 11 as three XmlObjectAssembler objects followed by raw
 * logo bytes. The objects are the web configuration, the default cipher names and the login
 * resources. restore reads the parts in exactly the order store writes them, so a change to one
 * method must be mirrored in the other. Otherwise a cast in restore fails, or data is read into
 * the wrong field.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.util.TaggedProperties;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class WebConfigurationMsg$Assembler
        implements ManagerMsgAssembler {

    public int getMessageType() {
        return 11;
    }

    public Class getMessageClass() {
        return WebConfigurationMsg.class;
    }

    public void store(ManagerMsg source, OutputStream output)
            throws IOException {
        WebConfigurationMsg data = (WebConfigurationMsg) source;

        XmlObjectAssembler.store(data.getConfiguration(), output);
        XmlObjectAssembler.store(data.getDefaultCiphers(), output);
        XmlObjectAssembler.store(data.getLoginResources(), output);

        // The logo goes last, after the three XML parts, so restore can read it only once all of
        // them have been consumed.
        BytesIo.write(data.getLogo(), output);

    }

    public ManagerMsg restore(Session session, long id, InputStream input)
            throws IOException {

        // Each cast assumes the type stored at that position; a stream from a different layout
        // throws ClassCastException here.
        WebConfiguration settings = (WebConfiguration) XmlObjectAssembler.restore(input);
        String[] ciphers = (String[]) XmlObjectAssembler.restore(input);
        TaggedProperties[] properties = (TaggedProperties[]) XmlObjectAssembler.restore(input);
        byte[] logo = BytesIo.read(input);

        // The session and id come from the caller, not from the stream, and the constructor
        // rejects a null part.
        return new WebConfigurationMsg(session, id, settings, ciphers, properties, logo);

    }

}
