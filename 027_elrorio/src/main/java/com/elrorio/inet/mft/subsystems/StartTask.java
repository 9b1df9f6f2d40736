package com.elrorio.inet.mft.subsystems;

class StartTask
  implements Runnable
{
  final EmailServiceManager manager;
  
  StartTask(EmailServiceManager manager)
  {
    this.manager = manager;
  }
  
  public void run()
  {
    try
    {
      EmailServiceManager.start(manager, EmailServiceManager.getStartOptions(manager).getSubstitution(), EmailServiceManager.getStartOptions(manager).isForceStart());
    }
    catch (Exception e)
    {
      EmailServiceManager.handleStartError(manager, e);
    }
  }
}
