package com.elrorio.inet;

/**
 * Inet exception base class.
 */
public class BaseInetException extends Exception
{
   // -- constructors

   /**
    * Constructor.
    */
   public BaseInetException()
   {
   }

   /**
    * Constructor.
    * @param message message
    */
   public BaseInetException(String message)
   {
      super(message);
   }

   /**
    * Constructor.
    * @param cause Throwable
    */
   public BaseInetException(Throwable cause)
   {
      super(cause);
   }

   /**
    * Constructor.
    * @param message message
    * @param cause Throwable
    */
   public BaseInetException(String message, Throwable cause)
   {
      super(message, cause);
   }
}
