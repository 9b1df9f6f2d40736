package com.elrorio.inet.ssh.util.keyreader;

import com.elrorio.util.io.DataTools;
import com.elrorio.util.io.MemorySource;
import com.elrorio.util.keystore.KeyParsers;
import com.elrorio.util.keystore.KeyDecryptors;

import java.security.KeyPair;

/**
 * Pkcs8-encoded key pair format.
 *
 */
public class Pkcs8KeyPairFormat implements KeyPairFormat
{

	@Override
	public KeyPair restoreKeyPair(byte[] keyPairData, String password) throws FormatException
	{
		try
		{
            // Restore the key pair from the given data
            return DataTools.read(new MemorySource(keyPairData),
                                  KeyParsers.create(),
                                  KeyDecryptors.create());
		}
		catch (Exception e)
		{
            // Conversion exception
			throw new FormatException(e);
		}
	}
}
