package com.elrorio.inet.ssh.util.keyreader;

import com.elrorio.util.Parameters;
import com.elrorio.util.ComponentAnnotation;

import java.io.IOException;

/**
 * ****************************************************************************
 * Thrown indicating that format problems occurred during processing SSH key.
 *
 */
@ComponentAnnotation
public class FormatException extends IOException
{
    private static Parameters[] parameters;
    
    /**
     * ****************************************************************************
     * Constucts a new instance.
     * 
     * ****************************************************************************
     */  
    public FormatException() 
    {
        super();
    }

    /**
     * ****************************************************************************
     * Constucts a new instance.
     * @param message message describing problem.
     * ****************************************************************************
     */
    public FormatException(String message)
    {
        super(message);
    } 

    /**
     * ****************************************************************************
     * Constucts a new instance.
     * @param cause cause of the exception.
     * ****************************************************************************
     */
    public FormatException(Throwable cause)
    {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);    
    }
    
    /**
     * ****************************************************************************
     * Constucts a new instance.
     * @param message message describing problem.
     * @param cause cause of the exception.
     * ****************************************************************************
     */
    public FormatException(String message, Throwable cause)
    {
        super(message, cause);    
    }

    /**
     * ****************************************************************************
     * 
     * @param a the parameters to set
     * ****************************************************************************
     */
    public static void setParameters(Parameters[] a) {
        parameters = a;
    }

    /**
     * ****************************************************************************
     * @return the parameters
     * ****************************************************************************
     */
    public static Parameters[] getParameters() {
        return parameters;
    }
    
    static
    {
        if ( FormatException.getParameters() != null)
            setParameters(new Parameters[3]);
    }
}
