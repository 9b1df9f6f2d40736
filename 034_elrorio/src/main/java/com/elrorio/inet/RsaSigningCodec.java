package com.elrorio.inet;


import com.elrorio.util.io.BytesIo;
import com.elrorio.util.Assert;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;

public class RsaSigningCodec extends Algorithm
{

   // -- Class-level data

   private static final String signatureAlgorithm;
   public static final String schemeName;
   public static final String keyAlgorithm;
   private static final String[] strings;

   // Static initializer.
   static
   {
      signatureAlgorithm  = decryptString(toDecodingChars(""));
      schemeName          = decryptString(toDecodingChars(""));
      keyAlgorithm        = decryptString(toDecodingChars(""));
      strings = new String[]
      {
         /* 0 */ decryptString(toDecodingChars("")),
         /* 1 */ decryptString(toDecodingChars("")),
         /* 2 */ decryptString(toDecodingChars("")),
         /* 3 */ decryptString(toDecodingChars(""))
      };
   }


   // -- Constructors

   public RsaSigningCodec()
   {
      super(schemeName);
   }


   // -- Implementation of Algorithm

   @Override
   public PublicKey decodePublicKey(byte[] encodedKey) throws CryptoException
   {
      Assert.notNull(encodedKey);

      ByteArrayInputStream bais = new ByteArrayInputStream(encodedKey);
      try
      {
         String algorithmName = new String(BytesIo.readBytes(bais), strings[0]);
         Assert.isTrue(algorithmName.equals(schemeName), strings[1]);
         BigInteger publicExponent = BigIntStreamUtil.readBigInteger(bais);
         BigInteger modulus = BigIntStreamUtil.readBigInteger(bais);
         RSAPublicKeySpec rsaPublicKeySpec = new RSAPublicKeySpec(modulus, publicExponent);
         KeyFactory factory = KeyFactory.getInstance(keyAlgorithm);
         return factory.generatePublic(rsaPublicKeySpec);
      }
      catch (Exception e)
      {
         throw new CryptoException(e);
      }
   }

   @Override
   public byte[] encodePublicKey(PublicKey publicKey) throws CryptoException
   {
      Assert.isTrue(publicKey instanceof RSAPublicKey, strings[3]);
      RSAPublicKey rsaPublic = (RSAPublicKey)publicKey;
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      try
      {
         BytesIo.writeBytes(schemeName.getBytes(strings[0]), out);
         BigIntStreamUtil.writeBigInteger(rsaPublic.getPublicExponent(), out);
         BigIntStreamUtil.writeBigInteger(rsaPublic.getModulus(), out);
         return out.toByteArray();
      }
      catch (Exception e)
      {
         throw new CryptoException(e);
      }
   }

   @Override
   public byte[] unwrapPayload(byte[] sigdBlob) throws CryptoException
   {
      Assert.notNull(sigdBlob);
      ByteArrayInputStream bais = new ByteArrayInputStream(sigdBlob);
      try
      {
         String algorithmName = new String(BytesIo.readBytes(bais), strings[0]);
         Assert.isTrue(algorithmName.equals(schemeName), strings[1]);
         byte[] payload = BytesIo.readBytes(bais);
         return payload;
      }
      catch (Exception e)
      {
         throw new CryptoException(e);
      }
   }

   @Override
   public byte[] sign(byte[] payload, PrivateKey privateKey) throws CryptoException
   {
      Assert.notNull(payload);
      Assert.notNull(privateKey);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      try
      {
         Signature signature = Signature.getInstance(signatureAlgorithm);
         signature.initSign(privateKey);
         signature.update(payload);
         byte[] signatureBytes = signature.sign();
         BytesIo.writeBytes(schemeName.getBytes(strings[0]), out);
         BytesIo.writeBytes(signatureBytes, out);
         return out.toByteArray();
      }
      catch (Exception e)
      {
         throw new CryptoException(e);
      }

   }

   @Override
   public void verify(byte[] signature, byte[] payload, PublicKey hostKey) throws CryptoException
   {
      try
      {
         Signature verificationSignature = Signature.getInstance(signatureAlgorithm);
         verificationSignature.initVerify(hostKey);
         verificationSignature.update(payload);
         boolean result = verificationSignature.verify(signature);
         if (!result)
            throw new CryptoException(strings[2]);
      }
      catch (Exception e)
      {
         throw new CryptoException(e);
      }

   }

   @Override
   public KeyPair generateKeyPair() throws CryptoException
   {
      try
      {
         KeyPairGenerator generator = KeyPairGenerator.getInstance(keyAlgorithm);
         KeyPair keyPair = generator.generateKeyPair();
         return keyPair;
      }
      catch (Exception e)
      {
         throw new CryptoException(e);
      }
   }

   private static char[] toDecodingChars(String text)
   {
      char[] chars = text.toCharArray();
      if (chars.length < 2)
         chars[0] ^= 124;
      return chars;
   }

   // XOR key cycles with the character position
   private static String decryptString(char[] chars)
   {
      for (int i = 0, len = chars.length; i < len; i++)
      {
         int key;
         switch (i % 5)
         {
            case 0: key = 1; break;
            case 1: key = 88; break;
            case 2: key = 105; break;
            case 3: key = 31; break;
            default: key = 124; break;
         }
         chars[i] ^= key;
      }
      return new String(chars).intern();
   }
}
