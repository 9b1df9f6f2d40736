package com.elrorio.ftpapplet;

class ReloadTask
  implements Runnable
{
  final ReloadOwner owner;

  ReloadTask(ReloadOwner paramReloadOwner)
  {
    this.owner = paramReloadOwner;
  }

  public void run()
  {
    this.owner.target.refresh();
    this.owner.target.detach(this.owner);
  }
}
