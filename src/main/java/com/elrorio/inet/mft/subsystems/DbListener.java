/*
 * Adapts the Attachable callbacks to the dialog manager: bindTo reports confirmation and
 * attachHandlers reports cancellation, without using the argument.
 */
package com.elrorio.inet.mft.subsystems;

class DbListener
  implements Attachable
{
  final DialogManager manager;
  
  DbListener(DialogManager manager)
  {
    this.manager = manager;
  }
  
  public void bindTo(Configurable configurable)
  {
    this.manager.notifyConfirmed();
  }
  
  public void attachHandlers()
  {
    this.manager.notifyCancelled();
  }
}
