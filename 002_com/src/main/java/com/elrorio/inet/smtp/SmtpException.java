package com.elrorio.inet.smtp;

import com.elrorio.util.ExceptionWrapper;

/**
 * Signals errors resulting from the operation of an Smtp
 * object
 * <p/>
 * The getException() method should be used to retrieve any exception
 * that cause this exception to be thrown.  This is particularly useful when
 * getException() returns an IOException, because then it can be determined what
 * type of I/O error occured.
 *
 * @see com.elrorio.inet.smtp.Smtp
 */
public class SmtpException extends Exception implements ExceptionWrapper
{
   /**
    * The cause is kept here and not passed to Exception, so getCause() stays null and only
    * getException() returns it.
    */
   private Exception exception;

   /**
    * Constructs a SmtpException with the specified detail message
    *
    * @param message the detail message
    */
   public SmtpException( String message )
   {
      super( message );
   }

   /**
    * Constructs a SmtpException with the specified detail message
    *
    * @param message   the detail message
    * @param exception an Exception that caused the exception to be thrown.
    */
   public SmtpException( String message, Exception exception )
   {
      // The message is stored as given, and may be null when the wrapped exception had no message.
      this( message );
      this.exception = exception;
   }

   /**
    * Returns the Exception if one was set (only when this exception was
    * constructed using the SmtpException( String, Exception ) constructor)
    *
    * @return the Exception that caused this exception to be thrown
    */
   public Exception getException()
   {
      return exception;
   }
}
