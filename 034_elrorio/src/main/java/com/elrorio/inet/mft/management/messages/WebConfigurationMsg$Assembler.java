/*
 * Encodes and decodes the web configuration message, type 11, as four consecutive blocks. The
 * configuration, the default cipher names and the login resources each go out as XML through
 * XmlObjectAssembler, followed by the raw logo bytes through BytesIo. restore reads the blocks in
 * that same order, so store and restore must change together; reordering or inserting a block on
 * one side misaligns every later read.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.util.TaggedProperties;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class WebConfigurationMsg$Assembler implements ManagerMsgAssembler {

    public int getMessageType() {
        return 11;
    }

    public Class getMessageClass() {
        return WebConfigurationMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream outputStream) throws IOException {
        WebConfigurationMsg webConfigurationMsg = (WebConfigurationMsg) msg;
        WebConfiguration config = webConfigurationMsg.getConfiguration();
        XmlObjectAssembler.store(config, outputStream);
        String[] defaultCiphers = webConfigurationMsg.getDefaultCiphers();
        XmlObjectAssembler.store(defaultCiphers, outputStream);
        TaggedProperties[] loginResources = webConfigurationMsg.getLoginResources();
        XmlObjectAssembler.store(loginResources, outputStream);
        byte[] logo = webConfigurationMsg.getLogo();
        // The logo is written as plain bytes rather than XML, which is why restore reads it with
        // BytesIo.readBytes instead of XmlObjectAssembler.
        BytesIo.writeBytes(logo, outputStream);
    }

    public ManagerMsg restore(Session session, long id, InputStream inputStream) throws IOException {
        WebConfiguration configuration = (WebConfiguration) XmlObjectAssembler.restore(inputStream);
        // Each restore call consumes exactly one block, so this read begins right where the
        // configuration block ended.
        String[] defaultCiphers = (String[]) (String[]) XmlObjectAssembler.restore(inputStream);
        TaggedProperties[] loginResources = (TaggedProperties[]) (TaggedProperties[]) XmlObjectAssembler.restore(inputStream);
        byte[] logo = BytesIo.readBytes(inputStream);
        // Every part passes through the constructor's Assert.notNull checks, so a block that
        // decodes to null is rejected there rather than producing a partial message.
        return new WebConfigurationMsg(session, id, configuration, defaultCiphers, loginResources, logo);
    }
}
