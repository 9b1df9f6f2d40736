package com.elrorio.inet.mft.subsystems.gui.domain.services;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ValidationFailureSecondActionRelay
  implements ActionListener
{
  final ValidationFailure owner;

  ValidationFailureSecondActionRelay(ValidationFailure failure)
  {
    owner = failure;
  }

  public void actionPerformed(ActionEvent actionEvent)
  {
    owner.onSecondAction();
  }
}
