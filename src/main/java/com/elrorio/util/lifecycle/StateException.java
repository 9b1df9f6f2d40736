package com.elrorio.util.lifecycle;

public class StateException extends Exception {

    public StateException() {
        super();
    }

    public StateException(String message) {
        super(message);
    }

    public StateException(String message, Throwable cause) {
        super(message, cause);
    }

    public StateException(Throwable cause) {
        super(cause);
    }
    
    /**
     * Wraps the given Throwable instance in a StateException.
     */
    public static StateException wrap(Throwable throwable) {
        
        if (debugLevel != 0) {
            return (StateException)throwable;
        }

        if (throwable instanceof StateException) {
            return (StateException)throwable;
        }
        
        return new StateException(throwable);
    }

    public static int debugLevel;
}
