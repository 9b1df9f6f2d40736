/*
 * Builds javax.crypto ciphers and derives fixed-length key bytes by hashing. createEncipher and
 * createDecipher only choose the mode for createCipher, which looks up the transformation,
 * optionally from a named provider, and initialises it with a secret key and IV. password2Key and
 * createHashedKey turn a password or arbitrary data into exactly the requested number of bytes by
 * chaining digests and truncating. Every checked failure surfaces as the nested CreationException.
 */
package com.elrorio.util.crypto;

import com.elrorio.util.Buffer;
import com.elrorio.util.StringTools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NullCipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherTools
{

	public static Cipher createEncipher(String transformation,
										byte[] key,
										byte[] iv,
										String provider)
		  throws CreationException
	{
		return createCipher(transformation, Cipher.ENCRYPT_MODE, key, iv, provider);
	}

	public static Cipher createDecipher(String transformation,
										byte[] key,
										byte[] iv,
										String provider)
		  throws CreationException
	{
		return createCipher(transformation, Cipher.DECRYPT_MODE, key, iv, provider);
	}

	public static Cipher createCipher(String transformation,
									  int opmode,
									  byte[] key,
									  byte[] iv,
									  String provider)
		  throws CreationException
	{
		// A null transformation yields a NullCipher, which passes data through unchanged, so key
		// and iv go unused.
		if (transformation == null)
		{
			return new NullCipher();
		}

		try
		{
			Cipher cipher = StringTools.isValidString(provider) ? Cipher.getInstance(
				  transformation, provider) : Cipher.getInstance(transformation);
			// The key algorithm is the text before the first slash, e.g. DESede for
			// DESede/CBC/PKCS5Padding; a transformation with no slash makes substring throw, and
			// that is wrapped below.
			String algorithm = transformation.substring(0, transformation.indexOf("/"));
			cipher.init(opmode, new SecretKeySpec(key, algorithm), new IvParameterSpec(iv));
			return cipher;

		}
		catch (Exception exception)
		{
			throw new CreationException(exception);
		}
	}

	public static byte[] password2Key(char[] password,
									  int size)
		  throws CreationException
	{
		try
		{
			MessageDigest md = MessageDigest.getInstance("SHA1");
			Buffer buf = new Buffer(size);
			byte[] msgDigest = StringTools.encode(new String(password), "UTF-8");
			// Each round appends the SHA-1 digest of all bytes gathered so far; with size 16 one
			// 20-byte digest suffices and its first 16 bytes are returned.
			while (buf.getLength() < size)
			{
				buf.append(md.digest(msgDigest));
				msgDigest = buf.toByteArray(); // update msgDigest
			}
			byte[] ret = new byte[size];
			System.arraycopy(buf.getBuffer(), 0, ret, 0, ret.length);
			return ret;
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new CreationException(e);
		}
	}

	public static byte[] createHashedKey(byte[] data,
										 int keySize,
										 String digestAlgorithm,
										 String provider)
		  throws CreationException
	{
		try
		{
			MessageDigest digest = StringTools.isValidString(provider)
				? MessageDigest.getInstance(digestAlgorithm, provider)
				: MessageDigest.getInstance(digestAlgorithm);
			byte[] keyBytes = digest.digest(data);
			// A digest shorter than keySize is extended; a longer one is cut to its first keySize
			// bytes, e.g. SHA-1's 20 bytes give 16 for keySize 16.
			if (keyBytes.length < keySize)
			{
				keyBytes = enlargeKey(keyBytes, keySize, digest);
			}
			byte[] keyDataReduced = new byte[keySize];
			System.arraycopy(keyBytes, 0, keyDataReduced, 0, keyDataReduced.length);

			return keyDataReduced;
		}
		catch (Exception ex)
		{
			throw new CreationException(ex);
		}
	}

	public static byte[] createHashedKey(String text,
										 int keySize,
										 String digestAlgorithm,
										 String provider)
		  throws CreationException
	{
		try
		{
			return createHashedKey(text.getBytes("UTF-8"), keySize, digestAlgorithm, provider);
		}
		catch (UnsupportedEncodingException ex)
		{
			throw new CreationException(ex);
		}
	}

	private static byte[] enlargeKey(byte[] buffer,
									 int keySize,
									 MessageDigest md)
		  throws IOException
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(buffer);
		// Repeatedly appends the digest of everything written so far: SHA-1 with keySize 24 gives
		// 20 then 40 bytes, and the caller keeps the first 24.
		while (baos.size() < keySize)
		{
			md.reset();
			md.update(baos.toByteArray());
			baos.write(md.digest());
		}
		return baos.toByteArray();
	}

	private CipherTools()
	{
	}

	public static class CreationException
		  extends Exception
	{
		public CreationException()
		{
		}

		public CreationException(String message)
		{
			super(message);
		}

		public CreationException(Throwable cause)
		{
			super(cause);
		}

		public CreationException(String message,
								 Throwable cause)
		{
			super(message, cause);
		}
	}

}
