package com.elrorio.inet.ssh.connection.channels;

import com.elrorio.inet.net.ConnectionParameters;
import com.elrorio.inet.ssh.connection.Connection;
import com.elrorio.inet.ssh.connection.ConnectionException;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelOpen;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelOpenConfirmation;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.Checks;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class TcpChannel extends Channel {
	
    public static TcpChannel createDirect(long windowSize, long packetSize, ConnectionParameters connectionEndpoint, ConnectionParameters originatorEndpoint, Connection connection) throws IOException, ConnectionException {
		Checks.checkNotNull(connectionEndpoint);
		Checks.checkNotNull(originatorEndpoint);
		Checks.checkNotNull(connection);
		
        Channel.Parameters info = openChannel(m[2], windowSize, packetSize, connectionEndpoint, originatorEndpoint, connection);
        return new TcpChannel(info, connectionEndpoint, originatorEndpoint, connection);
    }

    public static TcpChannel createForwarded(long windowSize, long packetSize, SshMsgChannelOpen open, Connection connection) throws IOException {
		int i=Channel.controlFlag;
		Checks.checkNotNull(open);
		Checks.checkNotNull(connection);
		
        long channelId = connection.getNextChannelId();  
        Parameters channelInfo = new Channel.Parameters(m[0], channelId, windowSize, packetSize, open.getSenderChannel(), open.getInitialWindowSize(), open.getSenderChannel());

        ByteArrayInputStream bis=new ByteArrayInputStream(open.getData());
        ConnectionParameters connection_ = new ConnectionParameters(new String(SshString.readValue(bis),m[1]), SshUint32.readIntFrom(bis));
        ConnectionParameters originator = new ConnectionParameters(new String(SshString.readValue(bis),m[1]), SshUint32.readIntFrom(bis));

        TcpChannel cchannel = new TcpChannel(channelInfo, connection_, originator, connection);
		if (Checks.switchFlag!=0) Channel.controlFlag=++i;
        return cchannel;    
    }

    protected static Channel.Parameters openChannel(String type, long windowSize, long packetSize, ConnectionParameters connection, ConnectionParameters originator, Connection userConnection) throws IOException, ConnectionException {
        long channelId = userConnection.getNextChannelId();
        byte[] openChannelData = getOpenChannelData(connection, originator);
        SshMsgChannelOpenConfirmation confirm = userConnection.requestChannel(
                new SshMsgChannelOpen(type, channelId, windowSize, packetSize, openChannelData));

        return new Channel.Parameters(type, channelId, windowSize, packetSize, confirm.getSenderChannel(), confirm.getInitialWindowSize(), confirm.getMaxPacketSize());
    }

    protected static byte[] getOpenChannelData(ConnectionParameters connection, ConnectionParameters originator) throws IOException  {
		ByteArrayOutputStream bos=new ByteArrayOutputStream();
		SshString.writeValue(connection.getHost().getBytes(m[1]), bos);
		SshUint32.writeIntTo(connection.getPort(), bos);
		SshString.writeValue(originator.getHost().getBytes(m[1]), bos);
		SshUint32.writeIntTo(originator.getPort(), bos);
		return bos.toByteArray();       
    }

    private final ConnectionParameters connectionHost;
    private final ConnectionParameters originatorHost;

    protected TcpChannel(Channel.Parameters channelInfo, ConnectionParameters connectionHost, ConnectionParameters originatorHost, Connection connection) {
        super(channelInfo, connection);
        this.connectionHost = connectionHost;
        this.originatorHost = originatorHost;
    }

    public String getConnectionHost() {
        return connectionHost.getHost();
    }

    public int getConnectionPort() {
        return connectionHost.getPort();
    }

    public String getOriginatorHost() {
        return originatorHost.getHost();
    }

    public int getOriginatorPort() {
        return originatorHost.getPort();
    }
	
	private static final String[] m;

	static {
		m=new String[3];

		m[0] = decode(toChars(""));
		m[1] = decode(toChars(""));
		m[2] = decode(toChars(""));
	}

	private static char[] toChars(String j) {
		char[] ca=j.toCharArray();	
		if (ca.length<2) ca[0]^=0x35;
		return ca;		
	}

	// XOR-decodes an obfuscated string literal
	private static String decode(char[] ca) {

		int l=ca.length;
		for (int i=0; i<l; i++) {
			switch(i % 5) {
					case 0:ca[i] ^= 'a';
					break;
					case 1:ca[i] ^= '.';
					break;
					case 2:ca[i] ^= ',';
					break;
					case 3:ca[i] ^= 't';
					break;
					default:ca[i] ^= '5';
					break;
				}
			}
			return (new String(ca)).intern();
	}

}
