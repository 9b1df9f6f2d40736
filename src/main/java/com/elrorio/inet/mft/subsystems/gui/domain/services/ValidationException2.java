package com.elrorio.inet.mft.subsystems.gui.domain.services;

class ValidationException2 extends Exception
{
  private ValidationException2()
  {
  }

  ValidationException2(ServiceSetupPresenter presenter)
  {
    this();
  }
}
