/*
 * Routes incoming forwarded-tcpip channel-open requests to the RemotePort registered for the port
 * they name, and keeps that registry. When no entry matches, getPortFor creates and registers a
 * RemotePort, whose constructor asks the server to forward the port; removePort unregisters it.
 * handle reads the port number from the open message's payload and hands the message to the
 * matching RemotePort.
 */
package com.elrorio.inet.ssh.connection;

import com.elrorio.inet.ssh.connection.messages.SshMsgChannelOpen;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelOpenFailure;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PortHandler implements ChannelRequestHandler
{
    public static final String CHANNEL_TYPE = "forwarded-tcpip";

    private final List ports;

    public PortHandler()
    {
        ports = Collections.synchronizedList(new ArrayList());
    }

    public Message handle(SshMsgChannelOpen received, Connection connection)
    {
        try
        {
            return findRemotePort(getPortNo(received)).handle(received);
        }
        catch (Exception e)
        {
            return new SshMsgChannelOpenFailure(received.getSenderChannel(), 1L, "", "");
        }
    }

    private int getPortNo(SshMsgChannelOpen received)
            throws IOException
    {
        // The payload starts with an address string, which is read only to skip it, followed by
        // the uint32 port.
        ByteArrayInputStream in = new ByteArrayInputStream(received.getData());
        SshString.readStringFrom(in);
        return SshUint32.readIntFrom(in);
    }

    private RemotePort findRemotePort(int portNo)
            throws ConnectionException
    {
        // Iterating a synchronized list still requires holding its lock by hand.
        synchronized (ports)
        {
            for (Iterator i = ports.iterator(); i.hasNext();)
            {
                RemotePort p = (RemotePort)i.next();
                if (portNo == p.getPort())
                    return p;
            }
        }
        throw new ConnectionException("unexpected port: " + portNo);
    }

    /**
     * Synchronized so two callers asking for the same unregistered port cannot both create a
     * RemotePort for it.
     */
    public synchronized RemotePort getPortFor(InetAddress address, int portNo, Connection connection)
            throws IOException, ConnectionException
    {
        RemotePort port;
        try
        {
            port = findRemotePort(portNo);
        }
        catch (ConnectionException e)
        {
            // no forwarding registered for this port yet
            port = null;
        }
        if (port == null)
        {
            port = new RemotePort(address, portNo, connection);
            addPort(port);
        }
        return port;
    }

    private void addPort(RemotePort port)
    {
        Assert.notNull(port);
        ports.add(port);
    }

    public void removePort(RemotePort port)
    {
        Assert.notNull(port);
        ports.remove(port);
    }
}
