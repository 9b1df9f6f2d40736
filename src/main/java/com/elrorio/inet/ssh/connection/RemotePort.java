/*
 * Represents one server-side port forwarding. Constructing it sends a tcpip-forward global request
 * and learns the bound port, and close sends the matching cancel. Both requests carry the same
 * payload, built from the address and the port. Threads waiting in accept are woken by handle and
 * by close, and after close accept throws.
 */
package com.elrorio.inet.ssh.connection;

import com.elrorio.inet.ssh.connection.channels.Channel;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelOpen;
import com.elrorio.inet.ssh.connection.messages.SshMsgRequestSuccess;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RemotePort
{
    public static final String OPEN_REQUEST = "tcpip-forward";
    public static final String CLOSE_REQUEST = "cancel-tcpip-forward";
    public static final String ANY_HOST = "0.0.0.0";
    public static final int ANY_PORT = 0;

    private final InetAddress address;
    private int port;

    private final Connection connection;
    private final List channels;
    private volatile boolean closed;

    public RemotePort(InetAddress address, int port, Connection connection)
            throws IOException, ConnectionException
    {
        this.port = ANY_PORT;
        channels = Collections.synchronizedList(new ArrayList());
        closed = false;
        Assert.notNull(address);
        Assert.notNull(connection);
        this.address = address;
        this.port = port;
        this.connection = connection;
        // Want-reply is true so that the reply can be parsed for the bound port.
        SshMsgRequestSuccess response = this.connection.globalRequest(OPEN_REQUEST, true, getRequestData());
        setupPort(response);
    }

    private byte[] getRequestData()
            throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The payload is the host address as an SSH string of ASCII text, followed by the port as
        // a uint32.
        SshString.writeByteArrayTo(address.getHostAddress().getBytes("US-ASCII"), out);
        SshUint32.writeIntTo(port, out);
        return out.toByteArray();
    }

    private void setupPort(SshMsgRequestSuccess response)
            throws IOException, ConnectionException
    {
        byte[] data = response.getData();
        // With a fixed port, an empty reply means the server bound it as asked. Otherwise the
        // reply's uint32 is the bound port: a request for 0 adopts it, and a fixed request that
        // got a different number is rejected.
        if (port != ANY_PORT && (data == null || data.length == 0))
            return;
        int assignedPort = SshUint32.readIntFrom(new ByteArrayInputStream(data));
        if (port == ANY_PORT)
            port = assignedPort;
        else
if (port != assignedPort)
    throw new ConnectionException((new StringBuilder()).append("cannot bind the port ").append(port).toString());
    }

    public InetAddress getAddress()
    {
        return address;
    }

    public int getPort()
    {
        return port;
    }

    public synchronized Channel accept()
            throws IOException
    {
        // Interrupts are swallowed and the wait resumes, so the loop exits only when a channel is
        // queued or the port is closed.
        for (; channels.isEmpty() && !isClosed();)
            try
            {
                wait();
            }
            catch (InterruptedException interruptedexception) { }

        if (isClosed())
            throw new IOException("remote port forwarding is closed");
        else
        {
            return (Channel)channels.remove(0);
        }
    }

    public synchronized Message handle(SshMsgChannelOpen request)
    {
        notifyAll();
        return null;
    }

    public void close()
    {
        if (isClosed())
            return;
        // The flag is set before notifying so that woken accept callers see it and throw instead
        // of waiting again.
        closed = true;
        synchronized (this)
        {
            notifyAll();
        }
        try
        {
            // The cancel asks for no reply, and any failure is ignored because the forwarding
            // counts as closed either way.
            connection.globalRequest(CLOSE_REQUEST, false, getRequestData());
        }
        catch (Exception exception) { }
    }

    public boolean isClosed()
    {
        return closed;
    }
}
