/*
 * Converts SetDBDriversMsg for message type 0x14; the payload is just the driver name array
 * written through XmlObjectAssembler, and restore reads it back as a String array.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SetDBDriversMsg$Assembler implements ManagerMsgAssembler  {
    public int getMessageType() {
        return 0x14;
    }

    public Class getMessageClass() {
        return SetDBDriversMsg.class;
    }

    public void store(ManagerMsg m, OutputStream out) throws IOException {
        SetDBDriversMsg m2 = (SetDBDriversMsg)m;
        XmlObjectAssembler.store(m2.getDrivers(), out);
    }

    public ManagerMsg restore(Session c, long id, InputStream in) throws IOException {
        // Throws ClassCastException unless the restored object is a String array.
        String[] drivers = (String[])(String[])XmlObjectAssembler.restore(in);
        return new SetDBDriversMsg(c, id, drivers);
    }
}
