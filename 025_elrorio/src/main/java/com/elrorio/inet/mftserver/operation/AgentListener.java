package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.synchronizer.operation.agent.AgentClient;
import com.elrorio.inet.synchronizer.operation.agent.AgentStateListener;

class AgentListener implements AgentStateListener {
  final  DomainAuthenticator domainAuthenticator;
  private AgentListener(com.elrorio.inet.mftserver.operation.DomainAuthenticator domainAuthenticator) {
    this.domainAuthenticator = domainAuthenticator;
  }
  
  @Override
  public void onAgentStarted(AgentClient client)
  {
    DomainAuthenticator.access$8200(domainAuthenticator, client);
  }
  
  @Override
  public void onAgentStopped(AgentClient client)
  {
    DomainAuthenticator.access$8300(domainAuthenticator, client);
  }
}
