package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.logging.Logger;

import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;

public abstract class DiffieHellmanExchange extends BaseHandler implements ConnectionFilter {

   public static final BigInteger defaultGenerator = BigInteger.valueOf(2L);

   public static final BigInteger defaultPrime =
         new BigInteger(decode(toChars("")),
                     16);

   protected final static String keyAlgorithm = decode(toChars(""));

   protected DiffieHellmanExchange(BigInteger base_, BigInteger prime_,
                                String provider_) {
      Assert.notNull(base_);
      base = base_;
      Assert.notNull(prime_);
      prime = prime_;
      provider = provider_;
      logger = Logger.getLogger(loggerName);
   }

   public boolean accepts(Session session) {
      addCodecs(session, handlers);
      onSetUp(session);
      return true;
   }

   protected void onSetUp(Session session) {
   }

   protected KeyPair generateKeyPair() {
      try {
         final KeyPairGenerator kpg =
               provider != null
               ? KeyPairGenerator
               .getInstance(keyAlgorithm, provider)
               : KeyPairGenerator.getInstance(keyAlgorithm);
         kpg.initialize(new DHParameterSpec(prime, base));
         // regenerate until the public value lies strictly between 1 and the prime
         while (true) {
            KeyPair pair = kpg.genKeyPair();
            DHPublicKey publicKey = (DHPublicKey) pair.getPublic();
            BigInteger y = publicKey.getY();
            if (y.compareTo(BigInteger.ONE) > 0
                && y.compareTo(prime) < 0) {
               return pair;
            }
         }
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }

   protected byte[] computeSecret(BigInteger privateKey,
                                  BigInteger otherPublicKey) {
      byte[] secret = otherPublicKey
            .modPow(privateKey, prime)
            .toByteArray();
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      try {
         BigIntStreamUtil.write(secret, buffer);
         return buffer.toByteArray();
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }
   protected final static MessageCodec3[] handlers =
         {new DhInitCodec(), new DhReplyCodec()};
   protected final BigInteger base;
   protected final BigInteger prime;
   protected final String provider;
   protected final Logger logger;
   private final static String loggerName = decode(toChars(""));

   // Decodes the obfuscated string constants above.
   private static char[] toChars(final String s) {
      final char[] chars = s.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 0x36;
      }
      return chars;
   }

   private static String decode(final char[] value) {
      final int size = value.length;
      final char[] dest = value;
      for (int i = 0; i < size; i++) {
         final int rightSide = i % 5;
         int leftSide;
         switch (rightSide) {
            case 0:
               leftSide = 101;
               break;
            case 1:
               leftSide = 77;
               break;
            case 2:
               leftSide = 119;
               break;
            case 3:
               leftSide = 37;
               break;
            default:
               leftSide = 54;
               break;
         }
         dest[i] = (char) (dest[i] ^ leftSide);
      }
      final String s = new String(dest);
      return s.intern();
   }
}
