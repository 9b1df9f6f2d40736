/*
 * A State whose process does no work and returns STATE_FALSE (0).
 */
package ns.gui;

public class NotReady extends State {

  public NotReady(ConnectionControlBlock ccb) {
    super();
    this.ccb=ccb;
  }
  
  public int process() {
    return STATE_FALSE;
  }
}
