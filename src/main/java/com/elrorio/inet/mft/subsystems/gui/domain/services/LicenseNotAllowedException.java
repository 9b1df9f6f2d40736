package com.elrorio.inet.mft.subsystems.gui.domain.services;

class LicenseNotAllowedException extends Exception
{
  private LicenseNotAllowedException()
  {
  }

  LicenseNotAllowedException(ServiceExceptionToken unused)
  {
    this();
  }
}
