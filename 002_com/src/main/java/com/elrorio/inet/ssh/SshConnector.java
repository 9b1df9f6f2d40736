/*
 * Adapts an authenticated SSH connection client to the generic Connector interface. The
 * constructor copies the parameters and user, then immediately authenticates through the
 * configuration, so every constructed connector already holds a client. Each openConnection runs
 * the channel request on that shared client and wraps the channel in an SshConnection that does
 * not own the client. Closing such a connection leaves the client open; only close() here closes
 * it.
 */
package com.elrorio.inet.ssh;

import com.elrorio.inet.ssh.connection.ConnectionClient;
import com.elrorio.inet.ssh.connection.channels.Channel;
import com.elrorio.inet.ssh.util.User;
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.util.connection.Connector;
import com.elrorio.util.Assert;

import java.io.IOException;

public class SshConnector
  implements Connector
{
  //==============================================================
  // Fields 

  private SshConfiguration configuration;

  private ConnectionParameters connectionParameters;

  private User user;

  private ChannelRequest channelRequest;

  private ConnectionClient client;

  //--------------------------------------------------------------
  // Constructors 

  public SshConnector(SshConfiguration aConfiguration,
                      ConnectionParameters aParameters,
                      User aUser,
                      ChannelRequest aRequest)
    throws IOException
  {
    Assert.notNull(aConfiguration);
    Assert.notNull(aParameters);
    Assert.notNull(aUser);
    Assert.notNull(aRequest);

    configuration = aConfiguration;
    // Copy constructors are used here and in the getters, so later changes to the caller's objects
    // or to returned copies do not reach this connector.
    connectionParameters = new ConnectionParameters(aParameters);
    user = new User(aUser);
    channelRequest = aRequest;
    // Connecting and authenticating happen here; a failure surfaces as an IOException from the
    // constructor.
    client = configuration.
      createConnectionClient(connectionParameters, user);
  }

  //==============================================================
  // Properties 

  public SshConfiguration getConfiguration()
  {
    return configuration;
  }

  public ConnectionParameters getConnectionParameters()
  {
    // Callers get a copy, so setTimeout is the only way to change the stored parameters.
    return new ConnectionParameters(connectionParameters);
  }

  public User getUser()
  {
    return new User(user);
  }

  public ChannelRequest getChannelRequest()
  {
    return channelRequest;
  }

  public void setChannelRequest(ChannelRequest aRequest)
  {
    Assert.notNull(aRequest);
    channelRequest = aRequest;
  }

  //==============================================================
  // Connector interface 

  public String getAddress()
  {
    return connectionParameters.getHost();
  }

  public int getPort()
  {
    return connectionParameters.getPort();
  }

  public long getTimeout()
  {
    return connectionParameters.getConnectionTimeout();
  }

  public void setTimeout(long timeout)
    throws IOException
  {
    connectionParameters.setConnectionTimeout((int)timeout);
  }

  public boolean isClosed()
  {
    return client.isClosed();
  }

  public Connection openConnection()
    throws IOException
  {
    // execute leaves the opened channel inside the request, so getChannel must follow it; the same
    // request object is reused for every connection.
    channelRequest.execute(client);
    Channel channel = channelRequest.getChannel();
    // false: closing the returned connection closes only its channel, not the shared client.
    return new SshConnection(client, channel, false);
  }

  public void close()
  {
    client.close();
  }

}
