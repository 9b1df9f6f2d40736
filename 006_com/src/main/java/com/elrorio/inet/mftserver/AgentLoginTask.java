package com.elrorio.inet.mftserver;

import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.inet.gateway.adapter.AgentAdapter;
import com.elrorio.inet.synchronizer.operation.agent.AgentConfiguration;
import com.elrorio.inet.synchronizer.operation.agent.AgentConfigurationStore;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.connection.ConnectionProtector;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.net.socket.ClientAuthenticationNecessity;
import com.elrorio.util.net.socket.SocketConnector;
import com.elrorio.util.net.socket.SslSocketConnectionProtector;
import com.elrorio.util.net.ssl.SslContextFactory;

import javax.net.ssl.SSLSocketFactory;

class AgentLoginTask
  implements SyncTask
{

  private final SyncListener callback;
  private final ApplicationFactory runtime;

  public AgentLoginTask(SyncListener callback, ApplicationFactory runtime)
  {
    Parameters.assertNotNull(callback);
    this.callback = callback;
    Parameters.assertNotNull(runtime);
    this.runtime = runtime;
  }

  public void begin()
  {
    callback.start(this);
  }

  @Override
  public void onBegin(SyncListener listener)
  {
    listener.begin();
  }

  @Override
  public void performLogin(SyncListener listener)
  {
	  int protectTerm= ApplicationFactory.taskFlag();
    try
    {
      AgentConfigurationStore agentOperation = runtime.getAgentConfigurationStore();
      AgentConfiguration config = agentOperation.load();
      ConnectionDescriptor descriptors[] = config.connectionDescriptors;
      int i = 0;
      int j = descriptors.length;
      do
      {
        if(i >= j)
          break;
        ConnectionDescriptor descriptor = descriptors[i];
        listener.onConnecting(config.username, descriptor.getRemoteAddress());
        try(AgentAdapter push = createAdapter(descriptor).connect())
          {
          
        	push.changePassword(new PasswordCredentials(config.username, callback.getPassword()), callback.getNewPassword());
          if(protectTerm != 0)
        	  return;
          }
        i++;
      } while(0 == protectTerm);
      agentOperation.save(new AgentConfiguration(config.connectionDescriptors, config.username, callback.getNewPassword(), config.connectionAttemptInterval, config.rootPath, config.nativeProcessExecutionAllowed));
      listener.onSuccess(config.username, config.connectionDescriptors[0].getRemoteAddress());
    }
    catch(Throwable t)
    {
      listener.onError(t);
      System.exit(1);
    }
  }

  @Override
  public void onAbort(SyncListener listener)
  {
    System.exit(1);
  }

  private AgentAdapter createAdapter(ConnectionDescriptor descriptor)
    throws Exception
  {
    Connector connector = createConnector(descriptor);
    ConnectionProtector protector = createProtector();
    return new AgentAdapter(connector, protector);
  }

  private Connector<SyncRawConnection> createConnector(ConnectionDescriptor descriptor)
  {
    return SocketConnector.connectorTo(descriptor.getRemoteAddress(), Time.millis(descriptor.getTimeout()));
  }

  private ConnectionProtector createProtector()
    throws Exception
  {
    SSLSocketFactory factory = SslContextFactory.defaultContext(false).getSocketFactory();
    return new SslSocketConnectionProtector(factory, null, null, ClientAuthenticationNecessity.NOT_REQUIRED, true, false, null);
  }
}
