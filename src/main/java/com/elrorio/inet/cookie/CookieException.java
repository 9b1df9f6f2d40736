package com.elrorio.inet.cookie;

public class CookieException extends ListingException
{
  public CookieException(String message)
  {
    super(message); }
  public CookieException(String message, Exception cause) { super(message, cause); }
}
