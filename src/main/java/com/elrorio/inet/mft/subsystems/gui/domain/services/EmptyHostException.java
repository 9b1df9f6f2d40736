package com.elrorio.inet.mft.subsystems.gui.domain.services;

class EmptyHostException extends Exception
{
  private EmptyHostException()
  {
  }

  EmptyHostException(FtpExceptionToken unused)
  {
    this();
  }
}
