package com.elrorio.inet.mft.subsystems.authentication;

import java.security.PrivateKey;

public abstract interface PrivateKeyEncoder
{
  public abstract byte[] encode(PrivateKey privateKey)
    throws Exception;
}
