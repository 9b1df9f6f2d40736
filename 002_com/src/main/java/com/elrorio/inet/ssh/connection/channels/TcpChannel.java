/*
 * Builds TCP forwarding channels over an SSH connection from two starting points. createDirect
 * goes through openChannel: it encodes two host/port pairs with getOpenChannelData, sends a
 * "direct-tcpip" open message, and uses the confirmation returned by connection.requestChannel to
 * fill a Parameters. createForwarded starts from an open message the peer has already sent and
 * reads the same host/port layout back out of its data. Both paths end in the protected
 * constructor, which keeps the two endpoint descriptions for the getters.
 */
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
    
    public static TcpChannel createDirect(
        long initialWindowSize, long maxPacketSize,
        ConnectionParameters connectionParams, ConnectionParameters originatorParams,
        Connection connection) throws IOException, ConnectionException {
        
        // All three arguments are checked before a channel id is taken or any message is built.
        Assert.notNull(connectionParams);
        Assert.notNull(originatorParams);
        Assert.notNull(connection);
        
        // The order of the host/port pairs in the payload is set by getOpenChannelData, and
        // createForwarded reads it back in that order.
        Parameters params = openChannel("direct-tcpip", initialWindowSize,
                                        maxPacketSize, connectionParams, originatorParams, connection);
        return new TcpChannel(params, connectionParams, originatorParams, connection);
    }
    
    public static TcpChannel createForwarded(long initialWindowSize, long maxPacketSize, 
                                             SshMsgChannelOpen openMsg, Connection connection) 
                                                throws IOException 
    {    
        Assert.notNull(openMsg);
        Assert.notNull(connection);
        
        // Only the local channel id is newly allocated. The remote id, window size and packet size
        // are copied from the received open message, and the caller supplies the local window and
        // packet limits.
        long senderChannel = connection.getNextChannelId();
        Parameters params  = new Parameters("forwarded-tcpip", senderChannel, initialWindowSize, maxPacketSize,
                                                openMsg.getSenderChannel(), openMsg.getInitialWindowSize(), openMsg.getMaxPacketSize());
        

        // The open message's data is parsed in the order getOpenChannelData writes it: the
        // connection host string, then its port, then the originator host string, then its port.
        // Host bytes are decoded as US-ASCII.
        ByteArrayInputStream in      = new ByteArrayInputStream(openMsg.getData());
        ConnectionParameters connectionParams = new ConnectionParameters(new String(SshString.readByteArrayFrom(in),
                                                                                      "US-ASCII"), SshUint32.readIntFrom(in));
        ConnectionParameters originatorParams = new ConnectionParameters(new String(SshString.readByteArrayFrom(in),
                                                                                      "US-ASCII"), SshUint32.readIntFrom(in));
        
        return new TcpChannel(params, connectionParams, originatorParams, connection);
    }
    
    /**
     * Opens a channel of the given type that carries a host/port payload. It allocates a local id,
     * sends the open message, and builds Parameters from our requested window and packet size plus
     * the peer's channel id, window and packet size taken from the confirmation.
     */
    protected static Parameters openChannel(String channelType, long initialWindowSize, long maxPacketSize,
                                            ConnectionParameters connectionParams, ConnectionParameters originatorParams,
                                            Connection connection) throws IOException, ConnectionException {
        
        long senderChannel                     = connection.getNextChannelId();
        byte[] data                            = getOpenChannelData(connectionParams, originatorParams);
        SshMsgChannelOpen openMsg              = new SshMsgChannelOpen(channelType, senderChannel, initialWindowSize,
                                                                       maxPacketSize, data);
        SshMsgChannelOpenConfirmation cmMsg    = connection.requestChannel(openMsg);
        
        return new Parameters(channelType, senderChannel, initialWindowSize, maxPacketSize, 
                              cmMsg.getSenderChannel(), cmMsg.getInitialWindowSize(), cmMsg.getMaxPacketSize());
    }
    
    /**
     * Writes each endpoint as a host string followed by a uint32 port. getBytes("US-ASCII")
     * replaces non-ASCII characters with a substitute byte instead of failing. An unknown charset
     * name would raise UnsupportedEncodingException, which is an IOException and explains the
     * throws clause.
     */
    protected static byte[] getOpenChannelData(ConnectionParameters connectionParams, ConnectionParameters originatorParams) 
                                        throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        SshString.writeByteArrayTo(connectionParams.getHost().getBytes("US-ASCII"), out);
        SshUint32.writeIntTo(connectionParams.getPort(), out);
        SshString.writeByteArrayTo(originatorParams.getHost().getBytes("US-ASCII"), out);
        SshUint32.writeIntTo(originatorParams.getPort(), out);
        
        return out.toByteArray();
    }
     
    /**
     * Endpoint descriptions set once at construction; the four getters read straight from them.
     */
    private final ConnectionParameters connectionParams;
    private final ConnectionParameters originatorParams;
    
    /**
     * Receives Parameters that have already been negotiated and runs the Channel constructor with
     * them before storing the endpoints.
     */
    protected TcpChannel(Parameters params, ConnectionParameters connectionParams, 
                            ConnectionParameters originatorParams, Connection connection) {
        super(params, connection);
        this.connectionParams = connectionParams;
        this.originatorParams = originatorParams;
    }
    
    public String getConnectionHost() {
        return connectionParams.getHost();
    }
    
    public int getConnectionPort() {
        return connectionParams.getPort();
    }
    
    public String getOriginatorHost() {
        return originatorParams.getHost();
    }
    
    public int getOriginatorPort() {
        return originatorParams.getPort();
    }
}
