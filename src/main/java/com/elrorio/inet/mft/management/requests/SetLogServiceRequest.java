/*
 * Sends a domain's log service descriptor and its log configuration to the manager in one message.
 * execute gets the manager session, binds the assembler, then sends the message and throws unless
 * the reply is an OkMsg.
 */
package com.elrorio.inet.mft.management.requests;

import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.messages.SetLogServiceMsg;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

/**
 * Sends the Manager <code>SetLogServiceMsg</code>.
 * 
 * @see com.elrorio.inet.mft.management.messages.SetLogServiceMsg
 */
public final class SetLogServiceRequest
extends ManagerRequest {
  
  private static final ManagerMsgAssembler[] ASSEMBLERS = {
    new SetLogServiceMsg.Assembler()
  };
  
  private final String domainName;
  private final ServiceDescriptor descriptor;
  private final LogConfiguration configuration;
  
  /**
   * The domain name, descriptor and log configuration must all be non-null; each is checked in
   * that order before it is stored.
   */
  public SetLogServiceRequest(EventContext context, String domainName, ServiceDescriptor descriptor, LogConfiguration configuration) {
    super(context);
    Assert.notNull(domainName);
    this.domainName = domainName;
    Assert.notNull(descriptor);
    this.descriptor = descriptor;
    Assert.notNull(configuration);
    this.configuration = configuration;
  }
  
  protected void execute()
  throws Exception {
    // The session has to come first, because the assembler is bound to it and the message is
    // created on it.
    Session session = getSession();
    bindMessageAssemblers(session, ASSEMBLERS);
    sendRequest(SetLogServiceMsg.createOutgoing(session, domainName, descriptor, configuration));
  }
  
}
