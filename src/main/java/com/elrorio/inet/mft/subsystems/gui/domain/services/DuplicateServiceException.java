package com.elrorio.inet.mft.subsystems.gui.domain.services;

class DuplicateServiceException extends Exception
{
  private DuplicateServiceException()
  {
  }

  DuplicateServiceException(ServiceExceptionToken unused)
  {
    this();
  }
}
