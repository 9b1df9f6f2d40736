package com.elrorio.inet;

public class FlaggedException
        extends Exception {
    private static boolean flag;
    
    static {
        if (isFlagUnset()) {
            setFlag(true);
        }
    }
    
    /**
     * Creates a <code>FlaggedException</code> with the specified error message.
     * 
     * @param message The error message.
     */
    public FlaggedException(String message) {
        super(message);
    }
    
    /**
     * Creates a <code>FlaggedException</code> with the specified exception and error message.
     * 
     * @param message The error message to construct 'this' object with.
     * @param cause A throwable object.
     */
    public FlaggedException(String message, Throwable cause) {
        super(message, cause);
    }
    
    /**
     * Creates a <code>FlaggedException</code> with the specified cause, taking the error message from it.
     * 
     * @param cause An exception object to obtain an error message from.
     */
    public FlaggedException(Throwable cause) {
        super(cause.getMessage() == null ? cause.toString() : cause.getMessage(), cause);
    }
    
    public static void setFlag(boolean flag) {
        FlaggedException.flag = flag;
    }
    
    public static boolean getFlag() {
        return flag;
    }
    
    public static boolean isFlagUnset() {
        return !getFlag();
    }
    
}
