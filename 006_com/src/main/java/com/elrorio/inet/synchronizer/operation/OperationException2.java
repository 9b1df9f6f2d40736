/*
 * Checked exception for synchronizer operations, with a wrap method that turns any Throwable into
 * this type or a subtype chosen by the cause's class.
 */
package com.elrorio.inet.synchronizer.operation;

import com.elrorio.util.ConfigurationException;
import com.elrorio.util.DefaultWrappedException;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.Parameters;
import com.elrorio.util.ProtocolFailureException;

public class OperationException2 extends Exception {
    private static int[] guard;

    static {
        if (guard() == null) {
            setGuard(new int[1]);
        }
    }

    public OperationException2() {
        super();
    }

    public OperationException2(String message) {
        super(message);
    }

    public OperationException2(String message, Throwable cause) {
        super(message, cause);
    }

    public OperationException2(Throwable cause) {
        // When the cause has no message, its toString is used, so a cause built as new
        // IllegalStateException() gives the message java.lang.IllegalStateException.
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
        if (guard() == null) {
            Parameters.setGuard(new int[1]);
        }
    }

    public OperationException2(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    // Returns the throwable itself if it already is an OperationException2, otherwise wraps it in the subtype matching its class.
    public static OperationException2 wrap(Throwable cause) {
        if (cause instanceof OperationException2) {
            return (OperationException2) cause;
        }
        // Rethrowing lets the catch clauses dispatch on the runtime class; they are tried top to
        // bottom, so the first matching type decides the wrapper. A null cause throws
        // NullPointerException here, which the last clause wraps.
        try {
            throw cause;
        } catch (HandleException e) {
            return new FileHandleException(e);
        } catch (DefaultWrappedException e) {
            return new ConnectionOperationException(e);
        } catch (ProtocolFailureException e) {
            return new ProtocolOperationException(e);
        } catch (ConfigurationException e) {
            return new ConfigurationOperationException(e);
        } catch (Throwable e) {
            // Catching Throwable means wrap itself never throws; anything unmatched, errors
            // included, becomes a plain OperationException2.
            return new OperationException2(e);
        }
    }

    public static void setGuard(int[] value) {
        guard = value;
    }

    public static int[] guard() {
        return guard;
    }
}
