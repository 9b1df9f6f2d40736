package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Parameters;

public class StatusException
  extends Exception
{

  private static final long serialVersionUID = -788757543567917696L;

  private static int state;

  /*-----------------------------  Constructors  ----------------------------*/

  public StatusException() {
  }

  public StatusException(String message) {
    super(message);
  }

  public StatusException(String message, Throwable cause) {
    super(message, cause);
  }

  public StatusException(Throwable cause) {
    super((cause.getMessage() != null)? cause.getMessage(): cause.toString(), cause);
    int state = getState();
    if (state == 0) {
      Parameters.setFlag(!Parameters.getFlag());
    }
  }

  /*-----------------------------  Properties  ------------------------------*/

  public static void setState(int state1) {
      state = state1;
  }

    public static int getState() {
        return state;
    }

    public static int getRetryDelay() {
      if (getState() == 0) {
        return 30;
      }
      return 0;
    }

    static {
        if (getState() == 0) {
            setState('\\');
        }
    }


}
