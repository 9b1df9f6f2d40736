package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

public abstract interface ServiceInfo
{
  public abstract String getName();
  
  public abstract String getDisplayName();
  
  public abstract String getDescription();
  
  public abstract String getStatus();
  
  public abstract ServiceDescriptor getServiceDescriptor();
  
  public abstract boolean checkPermission(String permission);
  
  public abstract boolean checkPermissionLevel(String permission, int level);
}
