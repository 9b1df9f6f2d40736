/*
 * A State whose process does no work and returns STATE_FALSE (0).
 */
package ns.gui;

public class Closed extends State {

  public Closed(ConnectionControlBlock ccb)  {
    this.ccb=ccb;
  }
  
  public int process(){
    return STATE_FALSE;
  }

}
