/*
 * Carries a message and, from the two-argument constructor, the causing exception, which
 * getException returns; Telnet.connect wraps any connect failure this way.
 */
package com.elrorio.inet.telnet;

import com.elrorio.util.ExceptionWrapper;

/**
 *
 * Thrown for an Error during Telnet Session creation/manipulation
 *
 */
public class TelnetException extends Exception implements ExceptionWrapper {
  
   /**
    * Stays null when only the message constructor is used.
    */
   private Exception exception;
  
   public TelnetException(String aMessage) {
      super(aMessage);
   }
  
   public TelnetException(String aMessage, Exception exception) {
      this(aMessage);
      this.exception = exception;
   }
   
   public Exception getException() { return exception; } 
   
}
