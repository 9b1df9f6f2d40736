/*
 * Writes and reads a DBDriversMsg for message type 19. The driver-name array passes through
 * XmlObjectAssembler, and restore rebuilds the message with the session and id it receives.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DBDriversMsg$Assembler
  implements ManagerMsgAssembler
{
  public int getMessageType() {
    return 19;
  }

  public Class getMessageClass() {
    return DBDriversMsg.class;
  }

  public void store(ManagerMsg msg, OutputStream out) throws IOException {
    XmlObjectAssembler.store(((DBDriversMsg)msg).getDrivers(), out);
  }

  public ManagerMsg restore(Session conn, long id, InputStream in) throws IOException {
    // Expects the String array that store wrote; any other object in the stream makes the cast
    // throw.
    String[] dbDrivers = (String[])XmlObjectAssembler.restore(in);
    return new DBDriversMsg(conn, id, dbDrivers);
  }
}
