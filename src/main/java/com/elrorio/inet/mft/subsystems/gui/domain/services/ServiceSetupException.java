package com.elrorio.inet.mft.subsystems.gui.domain.services;

class ServiceSetupException extends Exception
{
  private ServiceSetupException()
  {
  }

  ServiceSetupException(SetupExceptionToken unused)
  {
    this();
  }
}
