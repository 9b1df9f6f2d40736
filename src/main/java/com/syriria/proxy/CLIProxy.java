/*
 * Accepts client sockets on the port read by Utilities.loadProperties and hands each to a new
 * ConnectionHandler, which serves it on its own thread; the constructor only returns once the
 * accept loop breaks.
 */
package com.syriria.proxy;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;

public class CLIProxy {
	private ServerSocket serverSocket;

	public CLIProxy() {
		init();
		run();
	}

	private void run() {
		while(true){
			try{
				Utilities.debug(this,"Waiting for client");
				Socket clientSocket = serverSocket.accept();
				Utilities.debug(this,"Creating new connection handler for " + clientSocket);
				new ConnectionHandler(clientSocket);
			} catch(Exception e){
				Utilities.error(this,"Error in run");
				Utilities.error(this,e);
				// If init failed, serverSocket is null and accept throws on every pass, so this
				// check ends the loop rather than logging forever.
				if(serverSocket == null || serverSocket.isClosed()) break;
				try { Thread.sleep(100); } catch(InterruptedException ie) { break; }
			}
		}
	}

	private void init(){
		Properties p = new Properties();
		try{
			Utilities.loadProperties();
			Utilities.debug(this,"Creating server socket at " + Utilities.port);
			serverSocket = new ServerSocket(Utilities.port);
		} catch(Exception e){
			Utilities.error(this,"Error while initializing");
			Utilities.error(this,e);
		}
	}

	public static void main(String[] args) {
		new CLIProxy();
	}
}
