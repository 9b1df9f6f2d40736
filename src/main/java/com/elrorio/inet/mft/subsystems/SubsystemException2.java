package com.elrorio.inet.mft.subsystems;

/**
 * Checked exception used by the subsystems.
 */
public class SubsystemException2 extends Exception {

   /**
    * Construct an exception object with none of the backing fields set.
    */
   public SubsystemException2() {
   }

   /**
    * Construct an exception object with a custom message. See
    * {@link Throwable#Throwable(String)} for more explanation.
    *
    * @param message see {@link Throwable#Throwable(String)}
    */
   public SubsystemException2(String message) {
      super(message);
   }

   /**
    * Construct an exception using another exception as the cause.
    * See {@link Throwable#Throwable(String, Throwable)} for more
    * explanation.
    *
    * @param message see {@link Throwable#Throwable(String, Throwable)}
    * @param cause see {@link Throwable#Throwable(String, Throwable)}
    */
   public SubsystemException2(String message, Throwable cause) {
      super(message, cause);
   }

   /**
    * Construct an exception using another exception as the cause.
    * See {@link Throwable#Throwable(Throwable)} for more
    * explanation.
    *
    * @param cause see {@link Throwable#Throwable(Throwable)}
    */
   public SubsystemException2(Throwable cause) {
      super(cause);
   }
}
