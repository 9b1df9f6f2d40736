package com.elrorio.inet.ssh.connection.channels;

import com.elrorio.inet.ssh.connection.Connection;
import com.elrorio.inet.ssh.connection.ConnectionException;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelOpen;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelOpenConfirmation;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.util.Assert;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class TcpChannel extends Channel {

    private final ConnectionParameters connectionParameters;
    private final ConnectionParameters originatorParameters;

    private static final String[] strings = {
            /*  0 */ xorDecode(toXorChars("")),
            /*  1 */ xorDecode(toXorChars("")),
            /*  2 */ xorDecode(toXorChars(""))
    };

    public static TcpChannel createDirect(long initialWindowSize, long maxPacketSize, ConnectionParameters localConnection, ConnectionParameters trueOrigin, Connection conn) throws IOException, ConnectionException {
        Assert.notNull(localConnection);
        Assert.notNull(trueOrigin);
        Assert.notNull(conn);

        Parameters parameters = openChannel(strings[2], initialWindowSize, maxPacketSize, localConnection, trueOrigin, conn);
        return new TcpChannel(parameters, localConnection, trueOrigin, conn);
    }

    public static TcpChannel createForwarded(long initialWindowSize, long maxPacketSize, SshMsgChannelOpen open, Connection conn) throws IOException {
        Assert.notNull(open);
        Assert.notNull(conn);

        long channelNo = conn.getNextChannelId();
        Parameters parameters = new Parameters(strings[1], channelNo, initialWindowSize, maxPacketSize, open.getSenderChannel(), open.getInitialWindowSize(), open.getSenderChannel());

        ByteArrayInputStream in = new ByteArrayInputStream(open.getData());
        ConnectionParameters localConnection = new ConnectionParameters(new String(SshString.readValue(in), strings[0]), SshUint32.readIntFrom(in));
        ConnectionParameters trueOrigin = new ConnectionParameters(new String(SshString.readValue(in), strings[0]), SshUint32.readIntFrom(in));

        return new TcpChannel(parameters, localConnection, trueOrigin, conn);
    }

    protected static Parameters openChannel(String channelType, long initialWindowSize, long maxPacketSize, ConnectionParameters localConnection, ConnectionParameters trueOrigin, Connection conn) throws IOException, ConnectionException {
        long channelNo = conn.getNextChannelId();
        byte[] data = getOpenChannelData(localConnection, trueOrigin);

        SshMsgChannelOpenConfirmation confirm = conn.requestChannel(new SshMsgChannelOpen(channelType, channelNo, initialWindowSize, maxPacketSize, data));
        return new Parameters(channelType, channelNo, initialWindowSize, maxPacketSize, confirm.getSenderChannel(), confirm.getInitialWindowSize(), confirm.getMaxPacketSize());
    }

    protected static byte[] getOpenChannelData(ConnectionParameters localConnection, ConnectionParameters trueOrigin) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        SshString.writeValue(localConnection.getHost().getBytes(strings[0]), out);
        SshUint32.writeIntTo(localConnection.getPort(), out);
        SshString.writeValue(trueOrigin.getHost().getBytes(strings[0]), out);
        SshUint32.writeIntTo(trueOrigin.getPort(), out);

        return out.toByteArray();
    }

    protected TcpChannel(Parameters parameters, ConnectionParameters localConnection, ConnectionParameters trueOrigin, Connection conn) {
        super(parameters, conn);

        this.connectionParameters = localConnection;
        this.originatorParameters = trueOrigin;
    }

    
    public String getConnectionHost() {
        return this.connectionParameters.getHost();
    }

    
    public int getConnectionPort() {
        return this.connectionParameters.getPort();
    }

    
    public String getOriginatorHost() {
        return this.originatorParameters.getHost();
    }

    
    public int getOriginatorPort() {
        return this.originatorParameters.getPort();
    }

    private static char[] toXorChars(String s) {
        char[] result = s.toCharArray();
        if(result.length < 2) {
            result[0] ^= 9;
        }
        return result;
    }

    private static String xorDecode(char[] cipherText) {
        for(int j=0; j < cipherText.length; j++) {
            switch(j % 5) {
                case 0: cipherText[j] = (char)(cipherText[j] ^ 49); break;
                case 1: cipherText[j] = (char)(cipherText[j] ^ 118); break;
                case 2: cipherText[j] = (char)(cipherText[j] ^ 42); break;
                case 3: cipherText[j] = (char)(cipherText[j] ^ 15); break;
                default: cipherText[j] = (char)(cipherText[j] ^ 9); break;
            }
        }
        return new String(cipherText).intern();
    }

}
