/*
 * Serializes a FailoverServiceConfigurationMsg as one XmlObjectAssembler record holding its
 * configuration. restore casts that record back and attaches the given session and id.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FailoverServiceConfigurationMsg$Assembler implements ManagerMsgAssembler {
    public int getMessageType() {
        return 27;
    }

    public Class getMessageClass() {
        return FailoverServiceConfigurationMsg.class;
    }

    public void store(ManagerMsg managerMsg, OutputStream out) throws IOException {
        FailoverServiceConfigurationMsg msg = (FailoverServiceConfigurationMsg) managerMsg;
        XmlObjectAssembler.store(msg.getConfiguration(), out);
    }

    public ManagerMsg restore(Session connection, long id, InputStream in) throws IOException {
        FailoverServiceConfiguration configuration;

        // If the record is not a FailoverServiceConfiguration, the cast throws ClassCastException.
        configuration = (FailoverServiceConfiguration) XmlObjectAssembler.restore(in);

        return new FailoverServiceConfigurationMsg(connection, id, configuration);
    }
}
