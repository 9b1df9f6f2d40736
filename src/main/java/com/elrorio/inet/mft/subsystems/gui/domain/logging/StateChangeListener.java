package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class StateChangeListener implements ChangeListener
{
  final LogTextPanel owner;

  StateChangeListener( LogTextPanel owner )
  {
    this.owner = owner;
  }

  @Override
  public void stateChanged( ChangeEvent changeEvent )
  {
    owner.notifySizeChanged();
  }
}
