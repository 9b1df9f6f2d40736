/*
 * Sends a domain's authentication service descriptor to the manager. execute runs three steps in a
 * fixed order: it fetches the manager session, binds the assembler so the session can write and
 * read this message type, then sends and waits for the reply. A null reply, an ErrorMsg or any
 * class other than OkMsg ends the request with an exception.
 */
package com.elrorio.inet.mft.management.requests;

import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.messages.SetAuthenticationServiceMsg;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

/**
 * Sends the Manager <code>SetAuthenticationServiceMsg</code>.
 *
 * @see com.elrorio.inet.mft.management.messages.SetAuthenticationServiceMsg
 */
public final class SetAuthenticationServiceRequest
extends ManagerRequest {

  private static final ManagerMsgAssembler[] ASSEMBLERS = {
    new SetAuthenticationServiceMsg.Assembler()
  };

  private final String domainName;
  private final ServiceDescriptor descriptor;

  /**
   * Both the domain name and the descriptor must be non-null; each is checked before it is stored.
   */
  public SetAuthenticationServiceRequest(EventContext context, String domainName, ServiceDescriptor descriptor) {
    super(context);
    Assert.notNull(domainName);
    this.domainName = domainName;
    Assert.notNull(descriptor);
    this.descriptor = descriptor;
  }

  protected void execute()
  throws Exception {
    Session session = getSession();
    bindMessageAssemblers(session, ASSEMBLERS);
    sendRequest(SetAuthenticationServiceMsg.createOutgoing(session, domainName, descriptor));
  }

}
