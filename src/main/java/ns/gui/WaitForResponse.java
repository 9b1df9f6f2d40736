/*
 * Checks the server's HTTP status once ns_parse_http succeeds. A code of 200 advances the
 * connection to state 5 and returns 2; any other code returns 0.
 */
package ns.gui;

import ns.util.Out;

public class WaitForResponse extends State {

	private byte[] req;
	private int ret;

	public WaitForResponse(ConnectionControlBlock ccb) {
		this.ccb = ccb;
	}

	public int process() {
		Out.trace(6,"Inside process of WaitForResponse...");

		return ns_svr_waitaaares();

	}

	private int ns_svr_waitaaares() {
		Out.trace(6,"Inside ns_svr_waitaaares");
		if (ns_parse_http() == 1) {

			if (ccb.retcode == 200) {

				ccb.setState(5);
			} else {

				// Only 401, 403 and 482 put a message on the parent's status line, and 482 also
				// disables its buttons. Other codes fail without a message.
				if (ccb.retcode == 401) {
					Out.trace(2,"***SESSION TIMED OUT***");
					ccb.parent.setStatus("Session Expired: Close this window and re-login", 2);
				} else if (ccb.retcode == 403) {
					Out.trace(2,"***Authentication Failure(403)***");
					ccb.parent.setStatus("Authorization Failure", 2);
				} else if (ccb.retcode == 482) {
					Out.trace(2,"*** Transfer Login (482)***");
					ccb.parent.disableButtons();
					ccb.parent.setStatus(" Already logged in to Access Gateway from another device.", 2);
				}

				Out.trace(6,"ns_svr_waitaaares returning FALSE...");
				return 0;
			}
		} else {
			return 0;
		}

		Out.trace(6,"Going out of ns_svr_waitaaares");
		return 2;
	}
}
