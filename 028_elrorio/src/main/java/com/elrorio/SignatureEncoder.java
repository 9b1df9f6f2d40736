/*
 * Wraps a Signer so that signatures can travel as text. sign turns the raw signature bytes into a
 * string with the ByteFormat, and verify parses that string back into bytes before the Signer
 * checks them. When the Signer reports false, verify throws a VerificationException, so a normal
 * return is the only sign of success.
 */
package com.elrorio;

import com.elrorio.crypto.Signer;

import com.elrorio.util.ByteFormat;
import com.elrorio.util.Preconditions;

import java.security.PrivateKey;
import java.security.PublicKey;

public class SignatureEncoder {


   public static SignatureEncoder create(PublicKey publicKey, PrivateKey privateKey, ByteFormat encoder) {

      return new SignatureEncoder(SignatureSigner.create(publicKey, privateKey), encoder);

   }

   private final Signer scheme;
   private final ByteFormat      encoder;

   public SignatureEncoder(Signer scheme, ByteFormat encoder) {

      Preconditions.checkNotNull(scheme);
      this.scheme = scheme;

      Preconditions.checkNotNull(encoder);
      this.encoder = encoder;

   }

   public String sign(byte[] data) {

      byte[] signature = this.scheme.sign(data);

      return encoder.format(signature);

   }

   public void verify(byte[] data, String signature) throws VerificationException {

      byte[] bytes = encoder.parse(signature);

      if(!scheme.verify(data, bytes))
         throw new VerificationException(MISMATCH_MESSAGE);

   }

   private static final String MISMATCH_MESSAGE = "";

}
