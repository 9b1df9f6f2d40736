/*
 * A State that relays the server data held in the connection control block to the client side.
 * process returns NS_TRUE once the data is sent, and STATE_FALSE when there is no data or the send
 * throws IOException.
 */
package ns.gui;

import java.io.IOException;

import ns.util.Out;

public class Ready extends State {

  public Ready(ConnectionControlBlock ccb) {
    super();
    this.ccb=ccb;
  } 
  
  public int process() {
    try {
      Out.trace(8,"Inside process of Ready");
      
      return ns_svr_ready();
      
    } catch (IOException e) {
      e.printStackTrace();
      Out.reportException(2,e);
    }
    return STATE_FALSE;
  }

  private int ns_svr_ready() throws IOException {
    Out.trace(8,"Inside ns_svr_ready of Ready");
  
    // A null buffer is checked first so that clientSideSend is never handed null.
    if (ccb.getServerData() == null) {
      Out.trace(2,"ccb.getServerData() returned NULL. Returning STATE_FALSE");
      return STATE_FALSE;
    }
    ccb.clientSideSend(ccb.getServerData(),ccb.lengthOfServerData);
    Out.trace(8,"Sent to client: " +ccb.lengthOfServerData +" bytes.");
    return NS_TRUE;
  }
}
