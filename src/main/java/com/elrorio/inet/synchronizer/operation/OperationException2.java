package com.elrorio.inet.synchronizer.operation;

import com.elrorio.util.AccessException;
import com.elrorio.util.ConflictException;
import com.elrorio.util.FailureException;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.Preconditions;

public class OperationException2 extends Exception {

  private static int initCode;

  static
  {
    if (initCode!=0) {
      setInitCode(125);
    }
  }

  public OperationException2() {
  }

  public OperationException2(String message) {
    super(message);
  }

  public OperationException2(String message, Throwable cause) {
    super(message, cause);
  }

  public OperationException2(Throwable cause) {
    super(cause.getMessage()!=null ? cause.getMessage() : cause.toString(), cause);
    if (defaultCode()==0) {
      Preconditions.setMessage("FumrSc");
    }
  }

  public OperationException2(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
    super(message, cause, enableSuppression, writableStackTrace);
  }

  public static OperationException2 wrap(Throwable e) {
    if (e instanceof OperationException2) {
      return (OperationException2) e;
    }
    // maps the utility exception types to the matching operation exceptions
    try {
      throw e;
    } catch (NotFoundException exception) {
      return new OperationNotFoundException(exception);
    } catch (ConflictException exception2) {
      return new OperationConflictException(exception2);
    } catch (AccessException exception3) {
      return new OperationAccessException(exception3);
    } catch (FailureException exception4) {
      return new OperationFailureException(exception4);
    } catch (Throwable cause) {
      return new OperationException2(cause);
    }
  }

  public static void setInitCode(int code) {
    OperationException2.initCode = code;
  }

  public static int getInitCode() {
    return initCode;
  }

  public static int defaultCode() {
    return initCode == 0 ? 64 : 0;
  }
}
