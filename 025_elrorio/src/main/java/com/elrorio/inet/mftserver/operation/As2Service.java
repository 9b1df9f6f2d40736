package com.elrorio.inet.mftserver.operation;

public interface As2Service extends SslMultihomeableContextService<IpAccessController>
{
  boolean isReady();
  boolean isEnabled();
}
