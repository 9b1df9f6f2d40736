package com.elrorio.inet.ssh.util.keyreader;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.util.Preconditions;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

public class KeyPairSpec {

  private String algorithm;
  private KeySpec publicSpec;
  private KeySpec privateSpec;

  public KeyPairSpec(String s, KeySpec keyspec, KeySpec keyspec1) {
    publicSpec = null;
    privateSpec = null;
    boolean flag=FormatException.getPrimaryFlag();
      Preconditions.checkNotEmpty(s);
      Preconditions.checkNotNull(keyspec);
      Preconditions.checkNotNull(keyspec1);
      boolean flag1 = flag;
      algorithm = s;
      publicSpec = keyspec;
      privateSpec = keyspec1;
    if(Message.enabled){
      FormatException.setSecondaryFlag(!flag1);
      }
  }

  public String getAlgorithm() {
    return algorithm;
  }

  public KeySpec getPublicSpec() {
    return publicSpec;
  }

  public KeySpec getPrivateSpec() {
    return privateSpec;
  }

  public KeyPair toKeyPair()
    throws FormatException, NoSuchAlgorithmException, InvalidKeySpecException {
    KeyFactory keyfactory = KeyFactory.getInstance(algorithm);
    PublicKey publickey = keyfactory.generatePublic(publicSpec);
    PrivateKey privatekey = keyfactory.generatePrivate(privateSpec);
    return new KeyPair(publickey, privatekey);
  }
}
