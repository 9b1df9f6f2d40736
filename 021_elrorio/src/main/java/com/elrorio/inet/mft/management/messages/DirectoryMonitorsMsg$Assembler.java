/*
 * Writes a DirectoryMonitorsMsg's monitor array to a stream and reads it back. It is paired with
 * that class through type code 152. The whole payload is a single XmlObjectAssembler object.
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

  /**
   * Only the monitor array is stored; the session and id are supplied to restore by its caller.
   */
  public void store(ManagerMsg msg, OutputStream stream) throws IOException {
    DirectoryMonitorsMsg dsm = (DirectoryMonitorsMsg) msg;
    XmlObjectAssembler.store(dsm.getMonitors(), stream);
  }

  /**
   * The cast throws ClassCastException unless the stored object is a DirectoryMonitor array.
   */
  public ManagerMsg restore(Session session, long id, InputStream stream) throws IOException {
    DirectoryMonitor[] monitors = (DirectoryMonitor[]) XmlObjectAssembler.restore(stream);
    return new DirectoryMonitorsMsg(session, id, monitors);
  }
}
