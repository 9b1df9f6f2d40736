package com.elrorio;

import com.elrorio.crypto.Signer;

import com.elrorio.util.Assert;

import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;

public class KeySigner implements Signer {
   private static final String defaultAlgorithm;
   private static final String alternateAlgorithm;
   private final String algorithm;
   private final PublicKey publicKey;
   private final PrivateKey privateKey;
   private static final String alternateKeyType;

   static {
      alternateKeyType = decode(toChars(""));
      defaultAlgorithm = decode(toChars(""));
      alternateAlgorithm = decode(toChars(""));
   }

   public KeySigner(String algorithm, PublicKey publicKey, PrivateKey privateKey) {
      Assert.isValidString(algorithm);
      this.algorithm = algorithm;
      this.publicKey = publicKey;
      this.privateKey = privateKey;
   }

   // Chooses the signature algorithm from the public key's algorithm.
   public KeySigner(PublicKey publicKey, PrivateKey privateKey) {
      this(publicKey.getAlgorithm().equalsIgnoreCase(alternateKeyType) ? alternateAlgorithm : defaultAlgorithm, publicKey, privateKey);
   }

   public KeySigner(KeyPair keyPair) {
      this(keyPair.getPublic(), keyPair.getPrivate());
   }

   public byte[] sign(byte[] data) {
      Assert.notNull(data);
      try {
         Signature signature = Signature.getInstance(this.algorithm);
         signature.initSign(this.privateKey);
         signature.update(data);
         return signature.sign();
      } catch (Exception e) {
         throw new IllegalStateException(e.getMessage());
      }
   }

   public boolean verify(byte[] data, byte[] signatureBytes) {
      Assert.notNull(data);
      Assert.notNull(signatureBytes);
      try {
         Signature signature = Signature.getInstance(this.algorithm);
         signature.initVerify(this.publicKey);
         signature.update(data);
         return signature.verify(signatureBytes);
      } catch (Exception e) {
         throw new IllegalStateException(e.getMessage());
      }
   }

   private static char[] toChars(String value) {
      char[] chars = value.toCharArray();
      if (chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 0x5C);
      }
      return chars;
   }

   // Decodes an obfuscated string constant.
   private static String decode(char[] chars) {
      for (int i = 0; i < chars.length; i++) {
         chars[i] = (char)(chars[i] ^ 
                 (i % 5 == 0 ? 64 :
                         i % 5 == 1 ? 70 :
                                 i % 5 == 2 ? 10 :
                                         i % 5 == 3 ? 71 : 92));
      }
      return new String(chars).intern();
   }
}
