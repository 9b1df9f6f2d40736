package com.elrorio.inet;

import com.elrorio.inet.protocol.Envelope;

import java.security.PrivateKey;
import java.security.PublicKey;

public interface Signer {

  void verify(byte[] data, PublicKey publicKey, Envelope envelope) throws Exception;

  Envelope decrypt(byte[] data, PrivateKey privateKey) throws Exception;

}
