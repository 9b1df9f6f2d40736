/*
 * Asks the manager to kick an account in a domain, optionally also disabling that account. Only
 * the outgoing message assembler is bound, and sendRequest is called without a reply class. As a
 * result, execute keeps no result and the request exposes no getters.
 */
package com.elrorio.inet.mft.management.requests;

import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.messages.KickUserMsg;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

/**
 * Kick user request.
 *
 * @see KickUserMsg
 */
public final class KickUserRequest extends ManagerRequest {

  /**
   * Holds just the outgoing message assembler; execute asks for no reply type.
   */
  private static final ManagerMsgAssembler[] ASSEMBLERS = {new KickUserMsg.Assembler()};
  private final String domainName;
  private final String accountName;
  private final boolean disableAccount;

  /**
   * New instance.
   *
   * @param context        event context
   * @param domainName     domain name
   * @param accountName    account name
   * @param disableAccount disable account
   */
  public KickUserRequest(EventContext context, String domainName, String accountName, boolean disableAccount) {
    super(context);
    // Both names are checked for null here, so execute never sends a message with a null domain or
    // account name.
    Assert.notNull(domainName);
    this.domainName = domainName;
    Assert.notNull(accountName);
    this.accountName = accountName;
    this.disableAccount = disableAccount;
  }


  protected void execute() throws Exception {
    Session session = getSession();
    bindMessageAssemblers(session, ASSEMBLERS);

    sendRequest(KickUserMsg.createOutgoing(session, domainName, accountName, disableAccount));
  }
}
