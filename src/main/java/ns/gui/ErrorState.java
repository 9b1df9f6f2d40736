/*
 * A State whose process does no work and returns STATE_FALSE (0).
 */
package ns.gui;

public class ErrorState extends State {
  public ErrorState(ConnectionControlBlock ccb) {
    super();
    this.ccb = ccb;
  }
  
  public int process() {
    return STATE_FALSE;
  }
}
