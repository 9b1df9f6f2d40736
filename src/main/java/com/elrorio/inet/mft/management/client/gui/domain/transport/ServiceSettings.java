package com.elrorio.inet.mft.management.client.gui.domain.transport;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

public abstract interface ServiceSettings
{
  public abstract String getTitle();
  
  public abstract String getHost2();
  
  public abstract String getPath();
  
  public abstract String getUser();
  
  public abstract ServiceDescriptor getDescriptor();
  
  public abstract boolean validateName(String name);
  
  public abstract boolean validateEndpoint(String host, int port);
}
