/*
 * Carries a list of driver names as a String[] in a manager message. Outgoing messages are made
 * with createOutgoing, which first fires a GetIdRequest on the session to obtain the id. Incoming
 * messages are rebuilt by the Assembler's restore, using the id it is handed. The array travels as
 * a single XmlObjectAssembler object.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DBDriversMsg
  extends ManagerMsg {

  private final String[] drivers;

  /**
   * The id is taken from the reply to a GetIdRequest fired on the same session, so each call makes
   * one such request before the message is built.
   */
  public static DBDriversMsg createOutgoing(Session session, String[] drivers) {
    long id = new GetIdRequest(session).fire().getId();

    return new DBDriversMsg(session, id, drivers);
  }

  public DBDriversMsg(Session session, long id, String[] drivers) {
    super(session, id);
    Assert.notNull(drivers);
    this.drivers = drivers;
  }

  public String[] getDrivers() {return drivers;}

  public String getName() {
    return "MANAGER_DB_DRIVERS_MSG";
  }

  public String getParametersString() {
    return " id=" + id;
  }

  protected void accept(EventHandler eventHandler) {
    ((Handler) eventHandler).handle(this);
  }

  public static class Assembler
    implements ManagerMsgAssembler {

    public int getMessageType() {
      return 0x13;
    }

    public Class getMessageClass() {
      return DBDriversMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream out) throws IOException {
      DBDriversMsg message = (DBDriversMsg) msg;

      // store drivers
      XmlObjectAssembler.store(message.getDrivers(), out);
    }

    public ManagerMsg restore(Session session, long id, InputStream in) throws IOException {
      String[] drivers = (String[]) XmlObjectAssembler.restore(in);

      return new DBDriversMsg(session, id, drivers);
    }
  }

  public interface Handler
    extends EventHandler {

    public void handle(DBDriversMsg message);
  }
}
