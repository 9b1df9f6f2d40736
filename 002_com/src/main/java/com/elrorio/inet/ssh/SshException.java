/*
 * Checked exception with a reason and an optional wrapped exception exposed through
 * ExceptionWrapper.getException.
 */
package com.elrorio.inet.ssh;

import com.elrorio.util.ExceptionWrapper;

public class SshException
  extends Exception
  implements ExceptionWrapper
{
  //==============================================================
  // Fields

  private Exception exception;

  //--------------------------------------------------------------
  // Constructors

  public SshException(String aReason)
  {
    super(aReason);
  }

  public SshException(String aReason, Exception anException)
  {
    this(aReason);
    // The wrapped exception is not passed to super as a cause, so getCause() stays null and only
    // getException() returns it.
    exception = anException;
  }

  //==============================================================
  // ExceptionWrapper interface

  public Exception getException()
  {
    return exception;
  }

}
