/*
 * Converts a SecurityServiceConfigurationMsg to and from a stream for message type 0x9a. store
 * writes only the configuration object, through XmlObjectAssembler. restore reads that object back
 * and rebuilds the message. The session and id come from the caller of restore, so they are not
 * part of this payload.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.common.SecurityServiceConfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SecurityServiceConfigurationMsg$Assembler implements ManagerMsgAssembler {
    public int getMessageType() {
        return 0x9a;
    }

    public Class getMessageClass() {
        return SecurityServiceConfigurationMsg.class;
    }

    public void store(ManagerMsg m, OutputStream out) throws IOException {
        XmlObjectAssembler.store(((SecurityServiceConfigurationMsg)m).getConfiguration(), out);
    }

    public ManagerMsg restore(Session c, long id, InputStream in) throws IOException {
        // The object read from the stream must be a SecurityServiceConfiguration, or this cast
        // throws ClassCastException.
        SecurityServiceConfiguration cfg = (SecurityServiceConfiguration)XmlObjectAssembler.restore(in);
        return new SecurityServiceConfigurationMsg(c, id, cfg);
    }
}
