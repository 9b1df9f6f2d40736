package com.elrorio.inet;

public class ClientException extends java.lang.Exception
{

  public ClientException(String s)
  {
    super(s);
  }

  public ClientException(String s, Throwable c)
  {
    super(s, c);
  }

  public ClientException(Throwable c)
  {
    super(c.getMessage() != null ? c.getMessage() : c.toString(), c);
  }

}
