package com.elrorio.inet.ftp;

import java.security.PrivateKey;
import java.security.cert.Certificate;

public abstract interface TlsSettings extends ServerSettings
{
  public abstract PrivateKey getPrivateKey();

  public abstract Certificate[] getCertificateChain();

  public abstract boolean isShutdownSsl();

  public abstract boolean isClientAuth();

  public abstract boolean isNeedClientAuth();

  public abstract boolean isShutdownOnClose();

  public abstract boolean isImplicitSsl();

  public abstract String[] getCipherSuites();
}
