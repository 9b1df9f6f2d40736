/*
 * Background task that creates a key pair of a given algorithm and size and then a certificate for
 * it. perform runs the task through start and assertSuccess and returns itself, so callers can
 * chain straight into the getters. execute sets keyPair first and certificate second, so both stay
 * null until execute runs, and if certificate generation throws, the key pair is set while the
 * certificate stays null.
 */
package com.elrorio.inet.mft.management.client.gui.keymanager;

import com.elrorio.inet.mft.management.client.gui.keymanager.server.CertificateGenerator;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.LongTask;
import com.elrorio.util.gui.tools.StringResource;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.cert.Certificate;

public class GenerateKeysTask extends LongTask {
  private static final String GENERATING_MSG = "GenerateKeysTask.GENERATING_MSG";
  private final String type;
  private final int length;
  private final CertificateGenerator certificateGenerator;
  private KeyPair keyPair;
  private Certificate certificate;

  public GenerateKeysTask(EventContext context, String type, int length, CertificateGenerator certificateGenerator) {
    super(new StringResource(context, GENERATING_MSG).toString(), true);
    Assert.isValidString(type);
    this.type = type;
    this.length = length;
    Assert.notNull(certificateGenerator);
    this.certificateGenerator = certificateGenerator;
  }

  public KeyPair getKeyPair() {
    return keyPair;
  }

  public Certificate getCertificate() {
    return certificate;
  }

  public GenerateKeysTask perform() throws Throwable {
    start();
    assertSuccess();
    return this;
  }

  protected void execute() throws Exception {
    keyPair = generateKeyPair();
    certificate = certificateGenerator.getCertificate(keyPair);
  }

  // Generates the key pair with the Bouncy Castle provider.
  private KeyPair generateKeyPair() throws NoSuchAlgorithmException, NoSuchProviderException {
    // Throws NoSuchProviderException when no provider named BC is registered with the JCA.
    KeyPairGenerator generator = KeyPairGenerator.getInstance(type, "BC");
    // length is the key size, for example 2048 bits for RSA, and each generation gets a new
    // SecureRandom.
    generator.initialize(length, new SecureRandom());
    return generator.generateKeyPair();
  }
}
