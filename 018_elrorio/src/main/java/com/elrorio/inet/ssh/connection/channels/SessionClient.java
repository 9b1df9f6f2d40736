package com.elrorio.inet.ssh.connection.channels;

import com.elrorio.inet.ssh.connection.Connection;
import com.elrorio.inet.ssh.connection.ConnectionException;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelOpen;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelOpenConfirmation;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelRequest;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.Checks;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class SessionClient extends Channel {

	public final static String TYPE=decode(toChars(""));

	public static SessionClient create(long windowSize, long packetSize, Connection connection) throws IOException, ConnectionException {
		Checks.checkNotNull(connection);

		long channelId = connection.getNextChannelId();
		SshMsgChannelOpenConfirmation confirm =
			connection.requestChannel(new SshMsgChannelOpen(TYPE, channelId, windowSize, packetSize, new byte[0]));

		Parameters info = new Channel.Parameters(TYPE, channelId, windowSize, packetSize,
			confirm.getSenderChannel(), confirm.getInitialWindowSize(), confirm.getMaxPacketSize());
		return new SessionClient(info, connection);
	}

	private SessionClient(Channel.Parameters info, Connection connection)  {
		super(info, connection);
	}

	public void requestPty(String termType, TerminalWindow window, byte[] modes)  throws ConnectionException {
		try {
			ByteArrayOutputStream bos=new ByteArrayOutputStream();
			SshString.writeValue(termType.getBytes(m[1]), bos);
			window.writeTo(bos);
			SshString.writeValue(modes, bos);
			sendRequest(new SshMsgChannelRequest(getRemoteNo(), m[2], false, bos.toByteArray()));
		} catch(IOException e) {
			throw new ConnectionException(e);
		}
	}

	public void requestX11Forwarding() {
		throw new UnsupportedOperationException();
	}

	public X11Client openX11Channel() {
		throw new UnsupportedOperationException();
	}

	public synchronized void sendEnvironmentVariable(String name, String value) throws IOException {
			ByteArrayOutputStream bos=new ByteArrayOutputStream();
			SshString.writeValue(name.getBytes(m[7]),bos);
			SshString.writeValue(value.getBytes(m[7]), bos);
			sendRequest(new SshMsgChannelRequest(getRemoteNo(), m[8], false, bos.toByteArray()));
	}

	public synchronized void startShell() throws IOException {
			sendRequest(new SshMsgChannelRequest(getRemoteNo(), m[6], false));
	}

	public synchronized void execCommand(String cmd) throws IOException {
		ByteArrayOutputStream bos=new ByteArrayOutputStream();
		SshString.writeValue(cmd.getBytes(m[1]), bos);

		sendRequest(new SshMsgChannelRequest(getRemoteNo(), m[3], false, bos.toByteArray()));
	}

	public synchronized void startSubsystem(String subsystem, boolean wantReply) throws IOException {
		ByteArrayOutputStream bos=new ByteArrayOutputStream();
		SshString.writeValue(subsystem.getBytes(m[1]), bos);

		sendRequest(new SshMsgChannelRequest(getRemoteNo(), m[4], wantReply, bos.toByteArray()));
	}

	public synchronized void changeTerminalWindow(TerminalWindow window) throws IOException {
		ByteArrayOutputStream bos=new ByteArrayOutputStream();
		window.writeTo(bos);
		sendRequest(new SshMsgChannelRequest(getRemoteNo(), m[5], false,bos.toByteArray()));
	}

	public synchronized void switchLocalFlowControl(boolean flag) throws IOException {
		sendRequest(new SshMsgChannelRequest(getRemoteNo(), m[0],false));
	}

	public synchronized void signal(String signalName) throws IOException {
		Checks.checkNotNull((Object) signalName);
		ByteArrayOutputStream bos=new ByteArrayOutputStream();		
		SshString.writeValue(signalName.getBytes(m[1]), bos);

		sendRequest(new SshMsgChannelRequest(getRemoteNo(), m[9],false,bos.toByteArray()));
	}

	private final static String[] m;

	static {
		m=new String[10];

		m[0] = decode(toChars(""));
		m[1] = decode(toChars(""));
		m[2] = decode(toChars(""));
		m[3] = decode(toChars(""));
		m[4] = decode(toChars(""));
		m[5] = decode(toChars(""));
		m[6] = decode(toChars(""));
		m[7] = decode(toChars(""));
		m[8] = decode(toChars(""));
		m[9] = decode(toChars(""));
	}

	private static char[] toChars(String j) {
		char[] ca=j.toCharArray();	
		if (ca.length<2) ca[0]^=0x7a;
		return ca;		
	}

	// XOR-decodes an obfuscated string literal
	private static String decode(char[] ca) {

		int l=ca.length;
		for (int i=0; i<l; i++) {
			switch(i % 5) {
					case 0:ca[i] ^= 5;
					break;
					case 1:ca[i] ^= 0x7a;
					break;
					case 2:ca[i] ^= 0x6b;
					break;
					case 3:ca[i] ^= 0x23;
					break;
					default:ca[i] ^= 0x7a;
					break;
				}
			}
			return (new String(ca)).intern();
	}
}
