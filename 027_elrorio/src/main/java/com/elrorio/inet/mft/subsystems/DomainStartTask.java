package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.Domain;

class DomainStartTask
  implements Runnable
{
  final Domain domain;
  final EmailServiceManager manager;
  
  DomainStartTask(EmailServiceManager manager, Domain domain)
  {
    this.manager = manager;
    this.domain = domain;
  }
  
  public void run()
  {
    try
    {
      EmailServiceManager.start(manager, domain, EmailServiceManager.getStartOptions(manager).getSubstitution(), EmailServiceManager.getStartOptions(manager).isForceStart());
    }
    catch (Exception e)
    {
      EmailServiceManager.handleStartError(manager, e);
    }
  }
}
