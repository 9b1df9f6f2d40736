/*
 * Carries an array of Configuration descriptors in a manager message. Callers build it through the
 * constructor with an id they already hold. The Assembler stores the array as one
 * XmlObjectAssembler object, and restore casts it back to Configuration[] before wrapping it with
 * the given session and id.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DefaultConfigurationsMsg
  extends ManagerMsg {

  private final Configuration[] configurations;

  public DefaultConfigurationsMsg(Session session, long id, Configuration[] configurations) {
    super(session, id);
    Assert.notNull(configurations);
    this.configurations = configurations;
  }

  public Configuration[] getConfigurations() {return configurations;}

  public String getName() {
    return "MANAGER_TRANSPORT_CONFIGURATION_MSG";
  }

  /**
   * Logs only the id and leaves the configurations out; for example, id 12 gives " id=12".
   */
  public String getParametersString() {
    return " id=" + id;
  }

  /**
   * Double dispatch: the handler is cast to the nested Handler, so a handler of any other type
   * causes a ClassCastException.
   */
  protected void accept(EventHandler eventHandler) {
    ((Handler) eventHandler).handle(this);
  }

  public static class Assembler
    implements ManagerMsgAssembler {

    public int getMessageType() {
      return 0x16;
    }

    public Class getMessageClass() {
      return DefaultConfigurationsMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream out) throws IOException {
      DefaultConfigurationsMsg message = (DefaultConfigurationsMsg) msg;

      // write configurations
      XmlObjectAssembler.store(message.getConfigurations(), out);
    }

    public ManagerMsg restore(Session session, long id, InputStream in) throws IOException {
      Configuration[] configurations = (Configuration[]) XmlObjectAssembler.restore(in);

      return new DefaultConfigurationsMsg(session, id, configurations);
    }
  }

  public interface Handler
    extends EventHandler {

    public void handle(DefaultConfigurationsMsg message);
  }
}
