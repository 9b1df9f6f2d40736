package com.elrorio.inet.ssh.connection;

import com.elrorio.Checks;
import com.elrorio.inet.address.ConnectionParameters;
import com.elrorio.inet.ssh.connection.channels.Channel;
import com.elrorio.inet.ssh.connection.channels.SessionClient;
import com.elrorio.inet.ssh.connection.channels.TcpChannel;
import com.elrorio.inet.ssh.transport.ProtocolVersion;
import com.elrorio.inet.ssh.transport.Transport;

import java.io.IOException;
import java.net.InetAddress;

/**
 * An implementation of a ssh connection (see also {@link Connection} for
 * information about connections). This class will use a client side transport.
 * In particular, this class can be used to open {@link SessionClient} and
 * {@link TcpChannel}.
 */
public class ConnectionClient extends Connection
{

    protected final PortHandler handler;

    private static final String[] constants = new String[] {
        xorToString(xorToChars("")), xorToString(xorToChars("")),
    };

    /**
     * Creates a new connection and specifies the transport that will be used
     * for the connection.
     * 
     * @param transport the transport to use for the connection.
     * @param configuration the configuration used to create the logger.
     */
    public ConnectionClient(Transport transport, ConnectionConfiguration configuration)
    {
        super(transport, configuration);
        handler = new PortHandler();
        dispatcher = new Dispatcher();
        addChannelHandler(constants[1], handler);
        start();
    }

    /**
     * Opens a new session channel and returns the handle.
     * 
     * @param initialWindowSize initial window size for the channel.
     * @param maxPacketSize maximum packet size for the channel.
     * @return a {@link SessionClient}.
     * @throws IOException if any I/O related exceptions occur.
     * @throws {@link ConnectionException} if any connection to transport related protocol errors occur.
     * @see {@link ConnectionException}
     */
    public SessionClient openSession(long initialWindowSize, int maxPacketSize) throws IOException, ConnectionException
    { 
        return SessionClient.create(initialWindowSize, maxPacketSize, this);
    }

    /**
     * Asks the server to listen on the given port and returns the opened port.
     * 
     * @param remoteIP the remote ip to listen to.
     * @param remotePort the remote port to listen to.
     * @return a {@link RemotePort}.
     * @throws IOException if any I/O related exceptions occur.
     * @throws {@link ConnectionException} if any connection to transport related protocol errors occur.
     * @see {@link ConnectionException}
     */
    public RemotePort openRemotePort(InetAddress remoteIP, int remotePort) throws IOException, ConnectionException
    {
        Checks.checkNotNull(remoteIP); 
        Checks.checkRange(remotePort, 0L, constants[0] + remotePort); 
        return handler.getPortFor(remoteIP, remotePort, this);
    }

    /**
     * This method is used to open an outgoing connection {@link TcpChannel}
     * from the other side.
     * 
     * @param initialWindowSize initial window size for the channel.
     * @param maxPacketSize maximum packet size for the channel.
     * @param remoteAddr remote address to connect to.
     * @param originatorAddr originating address (i.e. the one which initiates
     * the channel/the remote forwarding address).
     * @return a {@link Channel}.
     * @throws IOException if any I/O related exceptions occur.
     * @throws {@link ConnectionException} if any connection to transport related protocol errors occur.
     * @see {@link ConnectionException} 
     */
    public Channel openRemoteConnection(int initialWindowSize, int maxPacketSize, 
    	ConnectionParameters remoteAddr, ConnectionParameters originatorAddr)
    	throws IOException, ConnectionException
    {
        Checks.checkNotNull(remoteAddr); 
        return TcpChannel.createDirect(initialWindowSize, maxPacketSize, remoteAddr, 
        	originatorAddr, this);
    }

    /**
     * Open a direct connection as seen from the server side. The local host
     * address with port 0 is used as the originating address.
     * The <code>initialWindowSize</code> and <code>maxPacketSize</code>
     * parameters are used to control the flow rate of the channel produced from
     * this method.
     * 
     * @param initialWindowSize initial window size for the channel.
     * @param maxPacketSize maximum packet size for the channel.
     * @param connectionEndpoint the connection parameters for the endpoint to
     * connect to.
     * @return a {@link Channel}.
     * @throws IOException if any I/O related exceptions occur.
     * @throws {@link ConnectionException} if any connection to transport related protocol errors occur.
     * @see {@link ConnectionException} 
     */
    public Channel openRemoteConnection(int initialWindowSize, int maxPacketSize,
    	ConnectionParameters connectionEndpoint) throws IOException, ConnectionException
    {
       String originatorAddr = InetAddress.getLocalHost().getHostAddress();
       return openRemoteConnection(initialWindowSize, maxPacketSize, 
           connectionEndpoint, new ConnectionParameters(originatorAddr, 0));
    }

    public ProtocolVersion getServerVersion()
    {
        return transport.getServerVersion();
    }

    private static char[] xorToChars(String str)
    {
        char rvals[] = str.toCharArray();
        if(rvals.length < 2)
            rvals[0] ^= 0x24;
        return rvals;
    }

    private static String xorToString(char rvals[])
    {
        char rslt[];
        int ct;
        int cv1;
        int cv2;
        cv2 = rvals.length;
        rslt = rvals;
        for(ct = 0; cv2 > ct; ct++)
        {
            switch(ct % 5)
            {
            default:
            	cv1 = 36;
            break;

            case 0: // '\0'
            	cv1 = 120;
            break;

            case 1: // '\001'
            	cv1 = 13;
            break;

            case 2: // '\002'
            	cv1 = 49;
            break;

            case 3: // '\003'
            	cv1 = 67;
            break;
            }
            rslt[ct] ^= cv1;
        }

        return (new String(rslt)).intern();
    }

}
