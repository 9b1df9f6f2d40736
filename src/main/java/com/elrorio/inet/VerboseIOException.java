package com.elrorio.inet;

import java.io.IOException;

public class VerboseIOException extends IOException
{
  private static final long serialVersionUID = 6180410779599980205L;

  public static boolean debug = false;

  public VerboseIOException()
  {
    super();
  }

  public VerboseIOException(String s)
  {
    super(s);
  }

  public VerboseIOException(String s, Throwable c)
  {
    super(s, c);
  }

  public VerboseIOException(Throwable c)
  {
    super(c.getMessage() != null ? c.getMessage() : c.toString(), c);
  }

}
