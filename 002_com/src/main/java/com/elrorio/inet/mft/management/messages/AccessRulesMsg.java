/*
 * Carries an array of IPAccessRule objects inside a manager message and moves it to and from a
 * stream. The nested Assembler writes the whole array as one XmlObjectAssembler object. When
 * reading, restore casts that object back to IPAccessRule[] and wraps it with the session and id
 * it is given, so the id is not part of this payload. accept passes the message to a handler that
 * must implement the nested Handler.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AccessRulesMsg
  extends ManagerMsg {

  private final IPAccessRule[] rules;

  public AccessRulesMsg(Session session, long id, IPAccessRule[] rules) {
    super(session, id);
    Assert.notNull(rules);
    this.rules = rules;
  }

  /**
   * Returns the array the message holds, not a copy, so changes a caller makes to it show up in
   * the message.
   */
  public IPAccessRule[] getRules() {return rules;}

  public String getName() {
    return "MANAGER_DOMAIN_IP_RULES_MSG";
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
      return 0x5b;
    }

    public Class getMessageClass() {
      return AccessRulesMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream out) throws IOException {
      AccessRulesMsg message = (AccessRulesMsg) msg;

      // store rules
      XmlObjectAssembler.store(message.getRules(), out);
    }

    public ManagerMsg restore(Session session, long id, InputStream in) throws IOException {
      IPAccessRule[] rules = (IPAccessRule[]) XmlObjectAssembler.restore(in);

      return new AccessRulesMsg(session, id, rules);
    }
  }

  public interface Handler
    extends EventHandler {

    public void handle(AccessRulesMsg message);
  }
}
