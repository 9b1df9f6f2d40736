/*
 * Encrypts strings to text and back with one fixed cipher configuration. Factories choose a CBC
 * transformation and supply key and IV, either given as raw bytes or derived from a password
 * through CipherTools.password2Key; the constructor builds a matching encrypt and decrypt Cipher
 * pair. encrypt encodes UTF-8, enciphers and formats with BINARY_FORMAT; decrypt parses, deciphers
 * and decodes in reverse.
 */
package com.elrorio.util.crypto;

import com.elrorio.util.Base64Format;
import com.elrorio.util.BinaryTextCodec;

import javax.crypto.Cipher;

public class StringCrypter
{

	private static final String CHARSET_NAME = "UTF-8";
	private static final BinaryTextCodec BINARY_FORMAT = new Base64Format();

	private final Cipher encipher;
	private final Cipher decipher;

	public static StringCrypter createBlowfishCrypter(byte[] key)
	{
		byte[] initialVector = new byte[8];

		return new StringCrypter("Blowfish/CBC/PKCS5Padding", key, initialVector);
	}

	public static StringCrypter createBlowfishCrypter(String key)
	{
		return createDESedeCrypter("Blowfish/CBC/PKCS5Padding", key);
	}

	public static StringCrypter createDESedeCrypter(byte[] key)
	{
		byte[] initialVector = new byte[8];
		return new StringCrypter("DESede/CBC/PKCS5Padding", key, initialVector);
	}

	public static StringCrypter createDESedeCrypter(String key)
	{
		return createDESedeCrypter("DESede/CBC/PKCS5Padding", key);
	}

	public static StringCrypter createDESedeCrypter(String algorithm,
													String password)
	{
		char[] passChars = password.toCharArray();
		try
		{
			// The password yields a 16-byte key and an 8-byte IV through separate password2Key
			// calls.
			byte[] key = CipherTools.password2Key(passChars, 16);
			byte[] initialVector = CipherTools.password2Key(passChars, 8);
			return new StringCrypter(algorithm, key, initialVector);
		}
		catch (CipherTools.CreationException exc)
		{
			throw new RuntimeException(exc);
		}
	}

	public StringCrypter(String algorithm,
						 byte[] key,
						 byte[] initialVector)
	{
		try
		{
			encipher = CipherTools.createEncipher(algorithm, key, initialVector, null);
			decipher = CipherTools.createDecipher(algorithm, key, initialVector, null);
		}
		catch (CipherTools.CreationException exc)
		{
			// Creation failures become unchecked, keeping only the wrapped exception's message.
			throw new IllegalArgumentException(exc.getMessage());
		}
	}

	public String encrypt(String dataString)
	{
		if (null == dataString)
		{
			return null;
		}
		// Null and empty input are returned as they are without touching the cipher, so an empty
		// string never turns into padded output.
		if (0 == dataString.length())
		{
			return "";
		}
		// A Cipher keeps state between calls, so each one is locked while doFinal runs; doFinal
		// resets it for the next use.
		synchronized (encipher)
		{
			try
			{
				byte[] data = dataString.getBytes(CHARSET_NAME);
				byte[] encrypted = this.encipher.doFinal(data);
				return BINARY_FORMAT.format(encrypted);
			}
			catch (Exception exc)
			{
				throw new RuntimeException(exc);
			}
		}
	}

	public String decrypt(String encryptedString)
	{
		if (null == encryptedString)
		{
			return null;
		}
		if (0 == encryptedString.length())
		{
			return "";
		}
		synchronized (decipher)
		{
			byte[] encrypted = BINARY_FORMAT.parse(encryptedString);
			try
			{
				byte[] decrypted = decipher.doFinal(encrypted);
				return new String(decrypted, CHARSET_NAME);
			}
			catch (Exception exc)
			{
				throw new RuntimeException(exc);
			}
		}
	}

}
