package com.elrorio.inet.keyexchange;

import com.elrorio.Digest;
import com.elrorio.DigestFactory;
import com.elrorio.util.Parameters;
import com.elrorio.util.HexUtil;
import com.elrorio.util.io.ByteArrayOutputStream;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;

public class DhKeyExchange
	implements KeyExchange
{
	private static final String NAME;
	private static final BigInteger GENERATOR;
	private static final BigInteger PRIME;
	private static final int MAX_ATTEMPTS = 10;
	private static final String[] STRINGS;

	static
	{
		// Decodes the class's string table.
		String[] decoded = new String[4];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0002';
		int offset = -1;
		outer:
		while (true)
		{
			int key = 17;
			offset++;
			String chunk = packed.substring(offset, offset + chunkLength);
			int mode = -1;
			while (true)
			{
				int currentMode = mode;
				char[] chars = chunk.toCharArray();
				int end = chars.length;
				int position = 0;
				int currentKey = key;
				boolean checkEnd;
				if (end <= 1)
				{
					checkEnd = false;
				}
				else
				{
					checkEnd = true;
				}
				while (true)
				{
					if (checkEnd)
					{
						if (end <= position)
						{
							String value = new String(chars).intern();
							switch (currentMode)
							{
								case 0:
									decoded[count++] = value;
									if ((offset += chunkLength) < packedLength)
									{
										chunkLength = packed.charAt(offset);
										break;
									}
									STRINGS = decoded;
									NAME = STRINGS[0];
									GENERATOR = BigInteger.valueOf(2L);
									PRIME = new BigInteger(STRINGS[2], 16);
									break outer;
								default:
									decoded[count++] = value;
									if ((offset += chunkLength) < packedLength)
									{
										chunkLength = packed.charAt(offset);
										continue outer;
									}
									packed = "";
									packedLength = "".length();
									chunkLength = '\u0100';
									offset = -1;
									break;
							}
							key = 11;
							offset++;
							chunk = packed.substring(offset, offset + chunkLength);
							mode = 0;
							break;
						}
						checkEnd = false;
						continue;
					}
					int xorKey = currentKey;
					char[] target = chars;
					int index = position;
					while (true)
					{
						char ch = target[index];
						int mask;
						switch (position % 7)
						{
							case 0:
								mask = 59;
								break;
							case 1:
								mask = 119;
								break;
							case 2:
								mask = 62;
								break;
							case 3:
								mask = 29;
								break;
							case 4:
								mask = 44;
								break;
							case 5:
								mask = 54;
								break;
							default:
								mask = 47;
								break;
						}
						target[index] = (char) (ch ^ (xorKey ^ mask));
						position++;
						if (currentKey != 0)
						{
							checkEnd = true;
							break;
						}
						xorKey = currentKey;
						target = chars;
						index = currentKey;
					}
				}
			}
		}
	}

	public DhKeyExchange()
	{
	}

	@Override
	public DhKeyPair generateKeyPair()
		throws KeyExchangeException
	{
		String[] strings = DhKeyPair.getStrings();
	    try
	    {
	        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(STRINGS[1]);
	        keyPairGenerator.initialize(new DHParameterSpec(PRIME, GENERATOR));
	        int attempt = 0;
	        while (attempt < MAX_ATTEMPTS)
	        {
	            KeyPair keyPair = keyPairGenerator.genKeyPair();
	            BigInteger publicValue = ((DHPublicKey)keyPair.getPublic()).getY();
	            if (isValidPublicValue(publicValue))
	                return new DhKeyPair(publicValue.toByteArray(), ((DHPrivateKey)keyPair.getPrivate()).getX().toByteArray());
	            attempt++;
	            if (strings == null)
	                continue;
	            Parameters.setEnabled(!Parameters.isEnabled());
	            break;
	        }
	        throw new KeyExchangeException(STRINGS[3]);
	    }
	    catch (Exception e) {
	    	throw KeyExchangeException.wrap(e);
	    }
	}

	@Override
	public byte[] deriveSecret(DhKeyPair keyPair, byte[] peerPublicValue, int length)
		throws KeyExchangeException
	{
		DhKeyPair.getStrings();
		byte[] secret;
	    try
	    {
	     BigInteger privateValue = new BigInteger(keyPair.privateKey);
	     BigInteger publicValue = new BigInteger(peerPublicValue);
	     if (!isValidPublicValue(publicValue))
	         throw new KeyExchangeException("Invalid peer public value");
	     secret = expand(modPow(publicValue, privateValue), length);
	    }
	    catch (KeyExchangeException exception) {
	     throw exception;
	    }
	    catch (Exception exception) {
	     throw  KeyExchangeException.wrap(exception);
	    }
	    if (Parameters.isEnabled())
	        DhKeyPair.setStrings(new String[5]);
	    return secret;
	}

	private boolean isValidPublicValue(BigInteger value)
	{
		return value.compareTo(BigInteger.ONE) > 0 && value.compareTo(PRIME.subtract(BigInteger.ONE)) < 0;
	}

	private byte[] modPow(BigInteger base, BigInteger exponent) throws Exception
	{
		return base.modPow(exponent, PRIME).toByteArray();
	}

	// Stretches the shared secret to the requested length by hashing the output accumulated so far.
	private byte[] expand(byte[] secret, int length) throws Exception
	{
		ByteArrayOutputStream output = new ByteArrayOutputStream(length);
		String[] strings = DhKeyPair.getStrings();
		Digest digest = DigestFactory.create();
		output.write(digest.digest(secret));
	    while (output.position() < length)
	    {
			digest.reset();
			byte[] block = digest.digest(output.buffer(), 0, output.position());
			if (strings != null)
				break;
			output.write(block);
	    }
	    return HexUtil.copy(output.buffer(), 0, new byte[length], 0, length);
	}


}
