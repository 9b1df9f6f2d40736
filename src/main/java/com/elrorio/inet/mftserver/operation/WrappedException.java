package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.AccessException;
import com.elrorio.util.ConfigurationException;
import com.elrorio.util.ConnectionException;
import com.elrorio.util.Parameters;
import com.elrorio.util.StorageException;

public class WrappedException
        extends Exception {
    private static int[] guardArray;

    static {
        if (getGuardArray() == null) {
            setGuardArray(new int[1]);
        }
    }

    public static WrappedException wrap(Throwable throwable) {
        if (throwable instanceof WrappedException) {
            return (WrappedException) throwable;
        }
        try {
            throw throwable;
        } catch (AccessException cause) {
            return new AccessOperationException(cause);
        } catch (ConnectionException cause) {
            return new ConnectionOperationException(cause);
        } catch (StorageException cause) {
            return new StorageOperationException(cause);
        } catch (ConfigurationException cause) {
            return new ChainedException(cause);
        } catch (Throwable cause) {
            return new WrappedException(cause);
        }
    }

    public WrappedException() {
    }

    public WrappedException(String message) {
        super(message);
    }

    public WrappedException(String message, Throwable cause) {
        super(message, cause);
    }

    public WrappedException(Throwable cause) {
        super((cause.getMessage() != null) ? cause.getMessage() : cause.toString(), cause);
        getGuardArray();
        if (Parameters.getCounter() == 0) {
            setGuardArray(new int[5]);
        }
    }

    public WrappedException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public static void setGuardArray(int[] array) {
        guardArray = array;
    }

    public static int[] getGuardArray() {
        return guardArray;
    }
}
