/*
 * Presents one SSH channel as a generic Connection. Its streams and closed state come from the
 * channel. Addresses, ports and the timeout come from the socket of the connection client's
 * transport. The owner flag decides whether close also closes that client; SshConnector passes
 * false.
 */
package com.elrorio.inet.ssh;

import com.elrorio.inet.ssh.connection.ConnectionClient;
import com.elrorio.inet.ssh.connection.channels.Channel;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshConnection
  implements Connection
{
  //==============================================================
  // Fields 

  private ConnectionClient connection;

  private Channel channel;

  /**
   * When true, close() also closes the connection client, ending every other channel that runs
   * over it.
   */
  private boolean owner;

  //--------------------------------------------------------------
  // Constructors 

  public SshConnection(ConnectionClient aConnection, Channel aChannel,
                       boolean flag)
  {
    Assert.notNull(aConnection);
    Assert.notNull(aChannel);
    connection = aConnection;
    channel = aChannel;
    owner = flag;
  }

  //==============================================================
  // Connection interface 

  public String getRemoteAddress()
  {
    return connection.getTransport().getSocket().
      getInetAddress().getHostAddress();
  }

  public int getRemotePort()
  {
    return connection.getTransport().getSocket().getPort();
  }

  public String getLocalAddress()
  {
    return connection.getTransport().getSocket().
      getLocalAddress().getHostAddress();
  }

  public int getLocalPort()
  {
    return connection.getTransport().getSocket().getLocalPort();
  }

  public long getTimeout()
    throws IOException
  {
    // The socket's SO_TIMEOUT in milliseconds, where 0 means no timeout; it is shared by every
    // channel on the same transport.
    return connection.getTransport().getSocket().getSoTimeout();
  }

  public void setTimeout(long timeout)
    throws IOException
  {
    // Changing it here changes it for all channels that use this transport socket.
    connection.getTransport().getSocket().setSoTimeout((int)timeout);
  }

  public InputStream getInputStream()
    throws IOException
  {
    return channel.getInputStream();
  }

  public OutputStream getOutputStream()
    throws IOException
  {
    return channel.getOutputStream();
  }

  public boolean isClosed()
  {
    // Reflects only the channel; the underlying client may still be open.
    return channel.isClosed();
  }

  public ConnectionClient getConnection()
  {
    return connection;
  }

  public Channel getChannel()
  {
    return channel;
  }

  public boolean isOwner()
  {
    return owner;
  }

  public void close()
  {
    // The channel is closed first, then the client only if this connection owns it.
    channel.close();
    if (owner)
      connection.close();
  }

}
