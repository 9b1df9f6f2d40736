/*
 * Sends a domain's password service descriptor to the manager. execute gets the manager session,
 * binds the assembler, then sends the message and waits for the reply while holding the session's
 * lock.
 */
package com.elrorio.inet.mft.management.requests;

import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.messages.SetPasswordServiceMsg;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

/**
 * Sends the Manager <code>SetPasswordServiceMsg</code>.
 * 
 * @see com.elrorio.inet.mft.management.messages.SetPasswordServiceMsg
 */
public final class SetPasswordServiceRequest
extends ManagerRequest {
  
  private static final ManagerMsgAssembler[] ASSEMBLERS = {
    new SetPasswordServiceMsg.Assembler()
  };
  
  private final String domainName;
  private final ServiceDescriptor descriptor;
  
  /**
   * Both arguments must be non-null.
   */
  public SetPasswordServiceRequest(EventContext context, String domainName, ServiceDescriptor descriptor) {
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
    // An ErrorMsg reply becomes an Exception with the localized error text; any other reply that
    // is not an OkMsg gives the unexpected-message text.
    sendRequest(SetPasswordServiceMsg.createOutgoing(session, domainName, descriptor));
  }
  
}
