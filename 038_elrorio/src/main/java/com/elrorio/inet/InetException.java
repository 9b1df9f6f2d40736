package com.elrorio.inet;

import java.io.IOException;

public class InetException extends IOException
{
   public static InetException wrap(Throwable t)
   {
      return t instanceof InetException ? (InetException) t : new InetException(t);
   }

   public InetException()
   {
   }

   public InetException(String message)
   {
      super(message);
   }

   public InetException(String message, Throwable cause)
   {
      super(message, cause);
   }

   public InetException(Throwable cause)
   {
      super(cause);
   }
}
