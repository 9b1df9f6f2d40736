package com.elrorio.ftpapplet;

class ShutdownThread extends Thread
{
   ShutdownThread(FtpDesktop paramFtpDesktop)
   {
      super();
   }

   public void run()
   {
      PendingDeletes.deleteFiles();
      if (LicenseManager.licensed)
      {
         LicenseManager.logout();
      }
   }
}
