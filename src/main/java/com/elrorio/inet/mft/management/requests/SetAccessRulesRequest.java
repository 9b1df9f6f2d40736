/*
 * Sends a domain's IP access rules to the manager and waits for its answer. The constructor holds
 * the domain name and rule array. execute gets the manager session, registers this message's
 * assembler on it, then sends the message through the inherited sendRequest, which throws unless
 * the reply is an OkMsg.
 */
package com.elrorio.inet.mft.management.requests;

import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.messages.SetAccessRulesMsg;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

/**
 * Sends the Manager <code>SetAccessRulesMsg</code>.
 * 
 * @see com.elrorio.inet.mft.management.messages.SetAccessRulesMsg
 */
public final class SetAccessRulesRequest
extends ManagerRequest {
  
  /**
   * One shared assembler instance, registered on every session used, under both its message type
   * and its message class.
   */
  private static final ManagerMsgAssembler[] ASSEMBLERS = {
    new SetAccessRulesMsg.Assembler()
  };
  
  private final String domainName;
  private final IPAccessRule[] rules;
  
  public SetAccessRulesRequest(EventContext context, String domainName, IPAccessRule[] rules) {
    super(context);
    Assert.notNull(domainName);
    this.domainName = domainName;
    Assert.notNull(rules);
    this.rules = rules;
  }
  
  protected void execute()
  throws Exception {
    Session session = getSession();
    bindMessageAssemblers(session, ASSEMBLERS);
    sendRequest(SetAccessRulesMsg.createOutgoing(session, domainName, rules));
  }
  
}
