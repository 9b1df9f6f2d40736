package com.elrorio.inet.as2.protocol.mime;

/**
 * Indicates that an error has occurred on an AS2 exchange.
 */
public class As2Exception extends Exception {
  
  /**
   * Returns the given cause if it is already an <tt>As2Exception</tt>,
   * otherwise wraps it in a new one.
   * 
   * @param cause the cause
   * 
   * @return the AS2 exception
   */
  public static As2Exception wrap(final Throwable cause) {
    return (cause instanceof As2Exception)
      ?   (As2Exception) cause
      : new As2Exception(cause);
  }


  public As2Exception() {
  }

  public As2Exception(String message) {
    super(message);
  }

  public As2Exception(String message, Throwable cause) {
    super(message, cause);
  }

  public As2Exception(Throwable cause) {
    super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
  }

  public As2Exception(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
    super(message, cause, enableSuppression, writableStackTrace);
  }

  public static void setStrings(String[] strings) {
    As2Exception.strings = strings;
  }

  public static String[] getStrings() {
    return As2Exception.strings;
  }

  private static String[] strings;
  static {
    if(getStrings() == null) {
      setStrings(new String[4]);
    }
  }
}
