package com.elrorio.inet.mftserver.operation;

public interface AgentService extends SslMultihomeableContextService<DomainAuthenticator>
{
}
