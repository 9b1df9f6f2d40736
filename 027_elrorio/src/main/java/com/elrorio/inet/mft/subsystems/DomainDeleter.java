package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.Domain;

class DomainDeleter
  implements Runnable
{
  final Domain domain;
  final EmailServiceManager owner;
  
  DomainDeleter(EmailServiceManager owner, Domain domain)
  {
    this.owner = owner;
    this.domain = domain;
  }
  
  public void run()
  {
    try
    {
      EmailServiceManager.managerOf(this.owner).deleteDomain(this.domain.getName());
    }
    catch (Exception e)
    {
      EmailServiceManager.recoverOf(this.owner, e);
    }
  }
}
