/*
 * Writes a DirectoryMonitorsMsg as one XmlObjectAssembler record holding its monitor array.
 * Reading reverses this, attaching the given session and id.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DirectoryMonitorsMsg$Assembler implements ManagerMsgAssembler {
    public int getMessageType() {
        return 152;
    }

    public Class getMessageClass() {
        return DirectoryMonitorsMsg.class;
    }

    public void store(ManagerMsg managerMsg, OutputStream out) throws IOException {
        DirectoryMonitorsMsg msg = (DirectoryMonitorsMsg) managerMsg;
        XmlObjectAssembler.store(msg.getMonitors(), out);
    }

    public ManagerMsg restore(Session connection, long id, InputStream in) throws IOException {
        // If the record is anything other than a DirectoryMonitor array, the cast throws
        // ClassCastException.
        DirectoryMonitor[] monitors = (DirectoryMonitor[]) XmlObjectAssembler.restore(in);
        return new DirectoryMonitorsMsg(connection, id, monitors);
    }
}
