/*
 * Runs a local listener for one port map entry. startServer binds a ServerSocket inside a
 * privileged action, then starts a thread whose run loop accepts connections and hands each one to
 * a new ConnectionControlBlock. stopServer ends the loop by setting the volatile quit flag and
 * closing the socket, which unblocks accept. The entry's srcPort records the port actually bound,
 * and isRunning records whether the listener is up.
 */
package ns.gui;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import ns.util.Data;
import ns.util.Out;

//The server for the outgoing service. That is the server that would be listening
//locally for request from servers or clients behind the client device.
public class VPNTCPServer implements Runnable {
	private Thread runner = null;
	private ServerSocket vpntcpServerSocket = null;
	private PortMapEntry portMapEntry = null;
	private volatile boolean quit = false;
	private NSLoadApplet parent;

	public VPNTCPServer(PortMapEntry p, NSLoadApplet parent) {
		portMapEntry = p;
		this.parent = parent;
	}

	public void startServer() throws IOException {

		// A duplicate entry is only logged; binding still goes ahead.
		if (portMapEntry.isDuplicate()) {
			Out.write(2,
					"VPNTCPServer->Duplicate:" + portMapEntry);
		}

		try {
			// Try to listen on specified port
			MyPort closure = new MyPort(portMapEntry.srcPort);
			AccessController.doPrivileged(closure);
			vpntcpServerSocket = closure.getServerSocket();
			portMapEntry.isRunning = true;
		} catch (PrivilegedActionException e) {
			// any Exceptions thrown from privileged
                	//  operations execution are wrapped into PrivilegedActionException
			throw (IOException) e.getException();
		}

		// Spawn a thread to listen forever
		runner = new Thread(this);
		runner.start();
	}

	public void stopServer() {
		if (vpntcpServerSocket != null) {
			quit = true;
			runner.interrupt();
			runner = null;
			try {
				// Closing the socket makes the blocked accept in run throw. run logs that, then
				// sees quit already set and leaves the loop.
				vpntcpServerSocket.close();
				portMapEntry.isRunning = false;
			} catch (IOException e) {
			}
			vpntcpServerSocket = null;
		}
	}

	public void run() {
		Socket clientSocket = null;
		// Listen for clients until the server is stopped
		while (!quit) {
			try {
				// Wait for a client
				clientSocket = vpntcpServerSocket.accept();
				// A connection accepted after an interrupt is neither configured nor handed off.
				if (Thread.currentThread().isInterrupted()) {
				} else {
					clientSocket.setTcpNoDelay(true);
					ConnectionControlBlock ccb = new ConnectionControlBlock(
							clientSocket, portMapEntry, 
							parent);
				}
			} catch (Exception e) {
				Out.trace(2,
						"Exception while accepting: " + e.toString());
				Out.reportException(e);
			}

		}
		
		try{
			if(clientSocket != null)
			clientSocket.close();
		}catch(IOException e){
			Out.trace(2,
					"Exception while closing client socket: "+e.toString());
		}
	}

	private void doCleanUp() {
		runner = null;
		try {
			vpntcpServerSocket.close();
		} catch (IOException e) {
		}
		;
		vpntcpServerSocket = null;
	}

	class MyPort implements PrivilegedExceptionAction {
		private int listenPort = 0;
		private ServerSocket serverSocket = null;

		public MyPort(int port) {
			listenPort = port;
		}

		public Object run() throws IOException {
			int retries = 0;
			int noMaxRetries = 5;
			int oldListenPort = listenPort;

			ServerSocket myServerSocket = null;

			// Tries the requested port first, then portStartIndex, portStartIndex+1 and so on.
			// With srcPort 8080 and portStartIndex 4000 the attempts are 8080, 4000, 4001, 4002
			// and 4003, after which the IOException names 8080. Only BindException triggers a
			// retry; any other IOException leaves run at once.
			while (retries < noMaxRetries) {
				try {
					InetAddress srcip = InetAddress.getByName(Data
							.strValue(portMapEntry.srcIP));
					// The socket listens only on the address in srcIP, with a backlog of 5.
					myServerSocket = new ServerSocket(listenPort, 5, srcip);
					portMapEntry.srcPort = listenPort;
					serverSocket = myServerSocket;
					return serverSocket;
				} catch (BindException e) {
					Out.write(0, "Bind to "
							+ portMapEntry + "[" + listenPort + "] FAILED!!");
					listenPort = portMapEntry.portStartIndex + retries;
					retries++;
					Out.write(6, "Retries =" + retries);
					continue;
				}
			}
			throw new IOException("Cannot bind to port " + oldListenPort);
		}

		public ServerSocket getServerSocket() {
			return serverSocket;
		}
	}
}
