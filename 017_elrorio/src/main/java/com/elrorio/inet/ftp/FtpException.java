package com.elrorio.inet.ftp;

import com.elrorio.util.ExceptionWrapper;

/**
 * Thrown for exceptions originating in the Internet->FTP package.
 * 
 * @see com.elrorio.inet.ftp.Ftp
 * @jsjavadoc.class wrapper=java.lang.Exception
 * <p/>
 *
 */
public class FtpException extends Exception implements ExceptionWrapper
{

    protected Exception exception;

    /** 
     * Constructs an <code>FtpException</code> with a detail
     * message.
     *
     * @param s the detail message.
     */
    public FtpException(String s)
    {
        super(s);
    }

    /** 
     * Constructs an <code>FtpException</code> with a detail
     * message and the wrapped exception.
     *
     * @param s the detail message.
     * @param e the wrapped exception.
     */
    public FtpException(String s, Exception e)
    {
        this(s);
        exception = e;
    }

    public Exception getException()
    {
        return exception;
    }
    
    public static int checkFlag;
}
