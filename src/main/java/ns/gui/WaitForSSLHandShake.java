/*
 * State whose process step does nothing and always returns 0.
 */
package ns.gui;

public class WaitForSSLHandShake extends State {

	public WaitForSSLHandShake(ConnectionControlBlock ccb){
		
		this.ccb = ccb;
		
	}
	
	public int process(){
		
		return 0;
	}
	
}
