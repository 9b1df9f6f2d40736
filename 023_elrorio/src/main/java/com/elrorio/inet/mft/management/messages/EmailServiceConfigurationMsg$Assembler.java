/*
 * Writes an EmailServiceConfigurationMsg as two XmlObjectAssembler records: the configuration,
 * then the Properties. restore reads the two records back in the same order and builds the message
 * with the given session and id.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class EmailServiceConfigurationMsg$Assembler implements ManagerMsgAssembler {
    public int getMessageType() {
        return 24;
    }

    public Class getMessageClass() {
        return EmailServiceConfigurationMsg.class;
    }

    public void store(ManagerMsg managerMsg, OutputStream out) throws IOException {
        EmailServiceConfigurationMsg msg = (EmailServiceConfigurationMsg) managerMsg;
        XmlObjectAssembler.store(msg.getConfiguration(), out);
        XmlObjectAssembler.store(msg.getProperties(), out);
    }

    public ManagerMsg restore(Session connection, long id, InputStream in) throws IOException {
        EmailServiceConfiguration configuration;
        Properties properties;

        // The reads must follow store's order. Swapping them would cast a Properties record to
        // EmailServiceConfiguration and throw ClassCastException.
        configuration = (EmailServiceConfiguration) XmlObjectAssembler.restore(in);
        properties = (Properties) XmlObjectAssembler.restore(in);

        return new EmailServiceConfigurationMsg(connection, id, configuration, properties);
    }
}
