/*
 * Sends a domain's datastore service descriptor to the manager. execute gets the session, binds
 * the assembler, then sends. The send holds the lock of the message's session from writing the
 * message until the reply is read, so concurrent sendRequest calls on one session cannot take each
 * other's reply.
 */
package com.elrorio.inet.mft.management.requests;

import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.messages.SetDatastoreServiceMsg;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

/**
 * Sends the Manager <code>SetDatastoreServiceMsg</code>.
 * 
 * @see com.elrorio.inet.mft.management.messages.SetDatastoreServiceMsg
 */
public final class SetDatastoreServiceRequest
extends ManagerRequest {
  
  private static final ManagerMsgAssembler[] ASSEMBLERS = {
    new SetDatastoreServiceMsg.Assembler()
  };
  
  private final String domainName;
  private final ServiceDescriptor descriptor;
  
  public SetDatastoreServiceRequest(EventContext context, String domainName, ServiceDescriptor descriptor) {
    super(context);
    Assert.notNull(domainName);
    this.domainName = domainName;
    Assert.notNull(descriptor);
    this.descriptor = descriptor;
  }
  
  protected void execute()
  throws Exception {
    // A lost connection shows up here as an IOException carrying the localized connection-lost
    // text.
    Session session = getSession();
    bindMessageAssemblers(session, ASSEMBLERS);
    sendRequest(SetDatastoreServiceMsg.createOutgoing(session, domainName, descriptor));
  }
  
}
