/*
 * Bridges one client socket to a telnet or SSH session on a remote host. The constructor wraps the
 * socket streams and starts a thread that waits for a kickstart line naming the host, port,
 * credentials and mode, answering policy-file requests while it waits. Once a session is open,
 * ClientToServerChannel copies client bytes to the session on another thread, while server data
 * reaches the client through the listener callbacks. closeAll is the shared shutdown reached from
 * either direction; it closes the socket, sessions and streams once and tells the channels to
 * stop.
 */
package com.syriria.proxy;

import com.elrorio.inet.ssh.Ssh;
import com.elrorio.inet.ssh.SshConnectedEvent;
import com.elrorio.inet.ssh.SshDataReceivedEvent;
import com.elrorio.inet.ssh.SshDisconnectedEvent;
import com.elrorio.inet.ssh.SshListener;
import com.elrorio.inet.telnet.DoOptionEvent;
import com.elrorio.inet.telnet.DoSubOptionEvent;
import com.elrorio.inet.telnet.DontOptionEvent;
import com.elrorio.inet.telnet.Telnet;
import com.elrorio.inet.telnet.TelnetConnectedEvent;
import com.elrorio.inet.telnet.TelnetDataReceivedEvent;
import com.elrorio.inet.telnet.TelnetDisconnectedEvent;
import com.elrorio.inet.telnet.TelnetListener;
import com.elrorio.inet.telnet.WillOptionEvent;
import com.elrorio.inet.telnet.WontOptionEvent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;

public class ConnectionHandler implements Runnable ,SshListener , TelnetListener {
	
	private Socket clientSocket = null;
	private InputStream serverInput =null;
	private OutputStream serverOutput = null;
	private BufferedOutputStream clientOutput = null;
	private BufferedInputStream clientInput = null;
	private boolean connected = false;
	private Ssh sshSession = null;
	private Telnet telnetSession = null;
	private boolean initialized = false;
	private BufferedReader clientInputBufferedReader = null;
	private BufferedWriter clientOutputBufferedWriter = null;
	
	/**
	 * Connection defaults; handleKickstart overwrites them, and any mode other than telnet is
	 * treated as SSH.
	 */
	private String mode = "telnet";
	private String host = null;
	private int port = 23;
	private String userName = null;
	private String password = null;
	private ClientToServerChannel ctsc = null;
	private ServerToClientChannel stsc = null;
	private StringBuilder dataBuffer = new StringBuilder(1024);
	
	/**
	 * init runs before the thread starts, so the streams exist when run reads them; if wrapping
	 * failed, the first read in waitForKickstart throws, is logged, and run closes the connection.
	 */
	public ConnectionHandler(Socket socket){
		this.clientSocket = socket;
		init();
		new Thread(this).start();
	}
	
	private void init(){
		Utilities.debug(this,"Initializing");
		try{
			clientOutput = new BufferedOutputStream(clientSocket.getOutputStream());
			clientInput = new BufferedInputStream(clientSocket.getInputStream());
			clientInputBufferedReader = new BufferedReader(new InputStreamReader(clientInput));
			clientOutputBufferedWriter = new BufferedWriter(new OutputStreamWriter(clientOutput));
			
		} catch(Exception e) {
			Utilities.warn(this, "Could not initialize for client " + clientSocket + " " + e);
			Utilities.debug(this, e);
			try{
				// Any failure here, including a null message, is swallowed by the surrounding
				// catch, so init never throws.
				writeToClient(e.getMessage());
			} catch(Exception ex){}
		}
	}
	
	/**
	 * Reads until a kickstart line arrives or the client closes; on EOF or an error it returns
	 * with no session open, so run closes the connection.
	 */
	private void waitForKickstart() {
		Utilities.debug(this, "Waiting for kickstart");
		try {
			// Read byte by byte from clientInput itself: a reader would buffer ahead, and bytes sent
			// after the kickstart line would never reach the server (ClientToServerChannel reads clientInput).
			java.io.ByteArrayOutputStream messageBuffer = new java.io.ByteArrayOutputStream();
			int b = clientInput.read();
			while( b != -1){
				messageBuffer.write(b);
				// The buffer is inspected only at '>' or a line feed: '<policy-file-request/>'
				// completes on its '>', is answered and cleared, while
				// 'kickstart:ssh,host:h,port:22\r\n' completes on its LF and yields
				// 'kickstart:ssh,host:h,port:22'.
				if (b == '>' || b == '\n') {
					String message = messageBuffer.toString();
					if (message.indexOf(Utilities.POLICY_FILE_REQUEST) != -1) {
						messageBuffer.reset();
					    handlePolicyFileRequest();
					} else if (b == '\n' && message.indexOf("kickstart") != -1) {
						// The line ends the data; its CR/LF is not part of the last field.
						String kickstartData = message.substring(message.indexOf("kickstart"), message.length() - 1);
						if (kickstartData.endsWith("\r"))
							kickstartData = kickstartData.substring(0, kickstartData.length() - 1);
						handleKickstart(kickstartData);
						return;
					}
				}
				b = clientInput.read();
			}
		} catch(Exception e){
			Utilities.warn(this, "Problem in kickstart " + e);
			Utilities.debug(this, e);
		}
	}
	
	private void handlePolicyFileRequest() throws Exception{
		Utilities.debug(this, "handlePolicyFileRequest");
		String policy = Utilities.getPolicy();
		// The policy is sent with a trailing NUL byte as its terminator.
		writeToClient(policy + "\0");
	}
	
	/**
	 * Parses comma-separated key:value fields; split with limit 2 keeps colons inside a value, but
	 * a comma always starts a new field. Unknown keys are ignored, a port that fails to parse
	 * keeps the previous value, and 'password' with no colon gives an empty password. For example
	 * 'kickstart:ssh,host:h,userName:u,password' selects SSH to h on port 23 with password ''.
	 * Connect failures propagate to waitForKickstart, which logs them.
	 */
	private void handleKickstart(String key) throws Exception{
		Utilities.debug(this, "handleKickstart");
		String[] parts_1 = key.split(",");
		for(int i = 0; i < parts_1.length; i++){
			String[] parts_2 = parts_1[i].split(":", 2);
			if(parts_2[0].equals("host") && parts_2.length == 2){
				host = parts_2[1];
			} else if(parts_2[0].equals("port") && parts_2.length == 2){
				try {
					port = Integer.parseInt(parts_2[1]);
				} catch (Exception e){}
			} else if(parts_2[0].equals("userName") && parts_2.length == 2){
				userName = parts_2[1];
			} else if(parts_2[0].equals("password") && parts_2.length == 2){
				password = parts_2[1];
			} else if(parts_2[0].equals("password") && parts_2.length == 1){
				password = "";
			} else if(parts_2[0].equals("kickstart") && parts_2.length == 2){
				mode = parts_2[1];
			}
		}
		if(mode.equals("telnet")){
			Utilities.debug(this,"Connecting via telnet");
			// A previous telnet session is disconnected before being replaced; the SSH branch does
			// the same only while its session is still connected.
			if( telnetSession != null)
				telnetSession.disconnect();
			telnetSession = new Telnet(host,port);
			telnetSession.addTelnetListener(this);
			telnetSession.setCharacterSet("UTF-8");
			telnetSession.connect();
			// A non-null serverOutput is what run checks before starting the client-to-server
			// copy.
			serverInput = telnetSession.getInputStream();
			serverOutput = telnetSession.getOutputStream();
		} else {
			Utilities.debug(this,"Connecting via ssh");
			if(sshSession != null && sshSession.isConnected())
				sshSession.disconnect();
			sshSession = new Ssh(host,port,userName,password);
			sshSession.addSshListener(this);
			sshSession.setCharacterSet("UTF-8");
			sshSession.connect();
			serverInput = sshSession.getInputStream();
			serverOutput = sshSession.getOutputStream();
		}
	}
	
	public void run(){
		waitForKickstart();
		// Without an open session and its output stream nothing can be relayed, so the socket is
		// closed at once.
		if((telnetSession != null || sshSession != null) && serverOutput != null){
			ctsc = new ClientToServerChannel();
			new Thread(ctsc).start();
		} else {
			closeAll();
		}
	}

	private void writeToClient(String data){
		// getBytes uses the platform default charset, while the sessions are set to UTF-8.
		byte[] ba = data.getBytes();
		try{
			clientOutput.write(ba,0,ba.length);
			clientOutput.flush();
		} catch(Exception e){
			Utilities.warn(this, "writeToClient " + e);
			Utilities.debug(this, e);
		}
	}
	
	private void writeDataReceived(String data){	
		writeToClient(data);
	}
	
	/**
	 * Setting clientSocket to null right after closing it makes later calls return early, since
	 * both channels and the disconnect events can each reach here. The done flags are only read
	 * after a read returns, so a channel blocked in a read on the client socket ends when closing
	 * that socket makes the read fail.
	 */
	private void closeAll(){
		if(clientSocket == null)
			return;
		try{
			clientSocket.close();
			clientSocket = null;
			if(telnetSession != null)
				telnetSession.disconnect();
			if(sshSession != null)
				sshSession.disconnect();
			if( clientInputBufferedReader != null)
				clientInputBufferedReader.close();
			if( clientOutputBufferedWriter != null)
				clientOutputBufferedWriter.close();
			if( clientInput != null)
				clientInput.close();
			if(clientOutput != null)
				clientOutput.close();	
			telnetSession = null;
			sshSession = null;
			if(ctsc != null)
				ctsc.done = true;
			if(stsc != null)
				stsc.done = true;
		} catch(Exception e){
			Utilities.warn(this, "closeAll " + e);
			Utilities.debug(this, e);
		}
	}

	
	/**
	 * Telnet and SSH connect events send the same notice, with no line ending.
	 */
	public void connected(SshConnectedEvent event) {
		writeToClient("Connected to " + host);
	}

	public void disconnected(SshDisconnectedEvent event) {
		Utilities.debug(this,"Remote host disconnected");
		closeAll();
	}

	/**
	 * Session data reaches the client through this callback; writeToClient flushes each chunk.
	 */
	public void dataReceived(SshDataReceivedEvent event) {
		writeDataReceived(event.getData());
	}
	
	public void connected(TelnetConnectedEvent event) {
		writeToClient("Connected to "+host);
	}
	
	public void disconnected(TelnetDisconnectedEvent event) {
		Utilities.debug(this,"Remote host disconnected");
		closeAll();
	}

	public void dataReceived(TelnetDataReceivedEvent event) {
		writeDataReceived(event.getData());
	}	

	
	/**
	 * Each option event forwards only the option's code byte, without flushing, so it reaches the
	 * client with the next flushed write.
	 */
	public void dontOption(DontOptionEvent event) {
		try{
			clientOutput.write(event.getOption().getOptionCode());
		} catch(Exception e){
			Utilities.warn(this,"dontOption " + e);
			Utilities.debug(this,e);
		}
	}
	
	public void doOption(DoOptionEvent event) {
		try{
			clientOutput.write(event.getOption().getOptionCode());
		} catch(Exception e){
			Utilities.warn(this,"doOption " + e);
			Utilities.debug(this,e);
		}
	}
	
	public void doSubOption(DoSubOptionEvent event) {
		try{
			clientOutput.write(event.getOption().getOptionCode());
		} catch(Exception e){
			Utilities.warn(this,"doSubOption " + e);
			Utilities.debug(this,e);
		}
	}
	
	public void willOption(WillOptionEvent event) {
		try{
			clientOutput.write(event.getOption().getOptionCode());
		} catch(Exception e){
			Utilities.warn(this,"willOption " + e);
			Utilities.debug(this,e);
		}
	}
	
	public void wontOption(WontOptionEvent event) {
		try{
			clientOutput.write(event.getOption().getOptionCode());
		} catch(Exception e){
			Utilities.warn(this,"wontOption " + e);
			Utilities.debug(this,e);
		}
	}

	/**
	 * Copies client bytes to the session output in reads of up to 1024 bytes until EOF, an error
	 * or done, then closes everything.
	 */
	class ClientToServerChannel implements Runnable{
		public boolean done = false;
		public void run(){
			OutputStream os = null;
			// The stream is chosen with the same mode test handleKickstart used, so it belongs to
			// the session that was opened.
			if(mode.equals("telnet")){
				os = telnetSession.getOutputStream();
			} else {
				os = sshSession.getOutputStream();
			}
			
			int bufferSize = 1024;
			byte[] ba = new byte[bufferSize];
			try{
				int len = clientInput.read(ba,0,bufferSize);
				while(len != -1 && !done){
					os.write(ba,0,len);
					len = clientInput.read(ba,0,bufferSize);
				}
			} catch(Exception e){
				Utilities.warn(this,"At run " + e);
				Utilities.debug(this,e);
			}
			Utilities.debug(this, "Done with client stream");
			closeAll();
		}
	}
	

	/**
	 * Copies the session input to the client one byte per read, each byte written and flushed as
	 * its own String; it ends the same way as ClientToServerChannel.
	 */
	class ServerToClientChannel implements Runnable{
		public boolean done = false;
		public void run(){
			InputStream is = null;
			if(mode.equals("telnet")){
				is = telnetSession.getInputStream();
			} else {
				is = sshSession.getInputStream();
			}
			
			int bufferSize = 1;
			byte[] ba = new byte[bufferSize];
			try{
				int len = is.read(ba,0,bufferSize);
				while(len != -1 && !done){
					writeToClient(new String(ba,0,len));
					len = is.read(ba,0,bufferSize);
				}
			} catch(Exception e){
				Utilities.warn(this,"At run " + e);
				Utilities.debug(this,e);
			}
			Utilities.debug(this, "Done with server stream");
			closeAll();
		}
	}
}
