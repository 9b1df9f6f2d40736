package com.elrorio.inet.mft.subsystems.authentication.keystore;

import java.security.PrivateKey;

public class Pkcs8FileFormat implements PrivateKeyFileFormat
{
	public static int guardFlag;

    public byte[] format(PrivateKey privateKey)
	{
		return privateKey.getEncoded();
	}
}
