/*
 * Handles the first step of a connection. It checks the request type, opens the server-side
 * connection to the parent's VIP address and port, sends a built HTTP request header and reads the
 * reply, then moves the connection to state 4. Any step that fails makes process return 0; full
 * success returns 2.
 */
package ns.gui;

import java.io.IOException;

import ns.util.NSException;
import ns.util.Out;

public class WaitForData extends State {

	private byte[] data;

	private byte[] req;

	private boolean proxyConfigured = false;

	private int ret;

	public WaitForData(ConnectionControlBlock ccb) {
		this.ccb = ccb;
	}

	public int process() {
		try {
			Out.trace(6,"Inside process of WaitForData...");

			return ns_clt_notinit();

		} catch (Exception e) {
			Out.trace(2,"Exception: " + e.toString());
			e.printStackTrace();
			Out.reportException(2, e);
			return 0;
		}
	}

	private int ns_clt_notinit() throws IOException {
		Out.trace(8,"Inside ns_clt_notinit...");
		if (ns_parse_clientreq() == 0) {
			Out.trace(2,"ns_parse_clientreq() returned STATE_FALSE");
			return 0;
		}
		Out.trace(8,"After ns_parse_clientreq...");
		try {
			Out.trace(8,"About to open server side connection at VipIP: " + 
                        ccb.parent.getVipIP() + " Port: " + ccb.parent.getVipPort());
			ccb.openServerSideConnection(ccb.parent.getVipIP(),
					ccb.parent.getVipPort());
		} catch (NSException e) {
			Out.trace(2,"Exception at ns_clt_notinit : " + e.toString());
			Out.trace(2,e.getLocation());
			return 0;
		}

		Out.trace(8,"After openServerSideConnection()");

		// This runs after ns_parse_clientreq, so a forward-proxy port map switches the type to 9
		// even when parsing accepted another type.
		if (ccb.portMapEntry != null && ccb.portMapEntry.isItAForwardProxy()) {
			Out.trace(8,"PortMapEntry is a forward proxy.");
			ccb.requestType = 9;
		}

		Out.trace(8,"About to ns_buildhttpreqheader...");
		req = ns_buildhttpreqheader();

		Out.trace(8,"After ns_buildhttpreqheader...\n");

		if (req == null) {

			return 0;
		}

		try {
			ccb.serverSideSend(req);
		} catch (Exception e) {
			Out.reportException(2, e);
			e.printStackTrace();
			return 0;
		}

		Out.trace(8,"After sending the http request");

		try {
			ccb.readServerSideData();
		} catch (Exception e) {
			Out.trace(2,"Exception: " + e.toString());
			e.printStackTrace();
			return 0;
		}

		Out.trace(8,"After reading the http response from server.");

		ccb.setState(4);
		Out.trace(8,"About to go to WAIT_FOR_RESPONSE state");

		return 2;
	}

	private int ns_parse_clientreq() throws IOException {
		Out.trace(8,"Inside ns_parse_clientreq...");
		// Types 4, 8, 6 and 9 are accepted as they are. Type 2 also takes its destination and
		// source from the port map. Any other type returns 0.
		switch (ccb.requestType) {

		case 4:
			Out.trace(8,"Inside ns_parse_clientreq reqType: REQ_CFG");
			break;

		case 8:
			Out.trace(8,"Inside ns_parse_clientreq reqType: REQ_MP_CFG");
			break;

		case 6:
			Out.trace(8,"Inside ns_parse_clientreq reqType: REQ_LOGOUT");
			break;


		case 9:
			Out.trace(8,"Inside ns_parse_clientreq reqType: REQ_FORWARD_PROXY");
			break;

		case 2:
			Out.trace(8,"Inside ns_parse_clientreq reqType: REQ_CONNECTVPN");
			ccb.destIP = ccb.portMapEntry.destIP;
			// The ports are narrowed to short, so a port above 32767 is stored as a negative
			// number; for example, 40000 becomes -25536.
			ccb.destport = (short) ccb.portMapEntry.destPort;
			ccb.sport = (short) ccb.portMapEntry.srcPort;
			ccb.requestType = 2;
			break;

		default:
			Out.trace(8,"(default)!!!Inside ns_parse_clientreq reqType: " + 
					ccb.requestType);
			return 0;

		}
		return 1;

	}
}
