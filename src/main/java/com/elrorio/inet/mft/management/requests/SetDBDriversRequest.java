/*
 * Sends the list of database driver names to the manager, with no domain involved. execute fetches
 * the manager session, binds the assembler, then sends the message and waits for an OkMsg reply.
 */
package com.elrorio.inet.mft.management.requests;

import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.messages.SetDBDriversMsg;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

/**
 * Sends the Manager <code>SetDBDriversMsg</code>.
 * 
 * @see com.elrorio.inet.mft.management.messages.SetDBDriversMsg
 */
public final class SetDBDriversRequest
extends ManagerRequest {
  
  private static final ManagerMsgAssembler[] ASSEMBLERS = {
    new SetDBDriversMsg.Assembler()
  };
  
  /**
   * Kept as the caller's array. getDrivers returns that same reference, so changes made through it
   * before execute are what gets sent.
   */
  private final String[] drivers;
  
  public SetDBDriversRequest(EventContext context, String[] drivers) {
    super(context);
    Assert.notNull(drivers);
    this.drivers = drivers;
  }
  
  public String[] getDrivers() {
    return drivers;
  }
  
  protected void execute()
  throws Exception {    
    Session session = getSession();
    bindMessageAssemblers(session, ASSEMBLERS);
    sendRequest(SetDBDriversMsg.createOutgoing(session, drivers));
  }
  
}
