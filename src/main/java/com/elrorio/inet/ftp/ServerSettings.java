package com.elrorio.inet.ftp;

import java.util.Locale;

public abstract interface ServerSettings
{
  public abstract String getName();

  public abstract Locale[] getLocales();

  public abstract long getTimeout();

  public abstract boolean isLoggingEnabled();

  public abstract boolean isAnonymousAllowed();
}
