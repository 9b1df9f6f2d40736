package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.DefaultUtilException;
import com.elrorio.util.InUseException;
import com.elrorio.util.NoRowsUpdatedException;
import com.elrorio.util.NotFoundException2;
import com.elrorio.util.Parameters;

/**
 * Checked exception that wraps other throwables, mapping known utility
 * exceptions to specific subclasses.
 */
public class WrapperException
  extends Exception
{

  private static boolean state;

    public static WrapperException wrap(Throwable error) {
            try {
                if (error instanceof WrapperException) {
                    return (WrapperException) error;
                }
                throw error;
            } catch (NotFoundException2 e2) {
                return new EntityNotFoundException(e2);
            } catch (DefaultUtilException e) {
                return new EntityAlreadyExistsException(e);
            } catch (NoRowsUpdatedException e3) {
                return new EntityOutOfDateException(e3);
            } catch (InUseException e4) {
                return new EntityInUseException(e4);
            } catch (Throwable e5) {
                return new WrapperException(e5);
            }
    }

    public WrapperException() {
  }

  public WrapperException(String message) {
    super(message);
  }

  public WrapperException(String message, Throwable cause) {
    super(message, cause);
  }

  public WrapperException(Throwable cause) {
    super((cause.getMessage() != null)? cause.getMessage(): cause.toString(), cause);
    boolean state = isStateUnset();
    if (!Parameters.isFlagUnset()) {
      setState(!state);
    }
  }

  public WrapperException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
    super(message, cause, enableSuppression, writableStackTrace);
  }

  public static void setState(boolean state) {
      WrapperException.state = state;
  }

    public static boolean getState() {
      return state;
  }

  public static boolean isStateUnset() {
    if (!getState()) {
      return true;
    }
    return false;
  }

    static {
        if (getState()) {
            setState(true);
        }
    }

}
