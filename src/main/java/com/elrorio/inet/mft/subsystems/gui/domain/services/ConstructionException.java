package com.elrorio.inet.mft.subsystems.gui.domain.services;

class ConstructionException extends Exception
{
  private ConstructionException()
  {
  }

  ConstructionException(ServiceSetupPresenter presenter)
  {
    this();
  }
}
