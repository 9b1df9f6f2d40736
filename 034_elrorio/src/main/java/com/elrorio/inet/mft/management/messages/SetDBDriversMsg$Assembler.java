/*
 * Writes a SetDBDriversMsg as a single XmlObjectAssembler object, the driver array. restore reads
 * one object back, casts it to String[] and wraps it with the given session and id. A body holding
 * any other object type makes restore fail at that cast with ClassCastException.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SetDBDriversMsg$Assembler implements ManagerMsgAssembler {

    public int getMessageType() {
        return 0x14;
    }

    public Class getMessageClass() {
        return SetDBDriversMsg.class;
    }

    public void store(ManagerMsg message, OutputStream out) throws IOException {
        SetDBDriversMsg m = (SetDBDriversMsg) message;
        XmlObjectAssembler.store(m.getDrivers(), out);
    }

    public ManagerMsg restore(Session session, long id, InputStream in) throws IOException {
        String[] drivers = (String[]) XmlObjectAssembler.restore(in);
        return new SetDBDriversMsg(session, id, drivers);
    }
}
