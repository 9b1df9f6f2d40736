/*
 * Stores a SetEmailServiceConfigurationMsg as two consecutive XmlObjectAssembler objects, the
 * EmailServiceConfiguration and then a Properties set. restore reads them back in that order and
 * casts each one to its expected type. Reversing either side would make the first cast fail with
 * ClassCastException. The session and id for the rebuilt message come from restore's arguments,
 * not from the stream.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class SetEmailServiceConfigurationMsg$Assembler implements ManagerMsgAssembler {

    public int getMessageType() {
        return 0x19;
    }

    public Class getMessageClass() {
        return SetEmailServiceConfigurationMsg.class;
    }

    public void store(ManagerMsg message, OutputStream out) throws IOException {
        SetEmailServiceConfigurationMsg m = (SetEmailServiceConfigurationMsg) message;
        XmlObjectAssembler.store(m.getConfiguration(), out);
        XmlObjectAssembler.store(m.getProperties(), out);
    }

    public ManagerMsg restore(Session session, long id, InputStream in) throws IOException {
        EmailServiceConfiguration configuration = (EmailServiceConfiguration) XmlObjectAssembler.restore(in);
        Properties properties = (Properties) XmlObjectAssembler.restore(in);
        return new SetEmailServiceConfigurationMsg(session, id, configuration, properties);
    }
}
