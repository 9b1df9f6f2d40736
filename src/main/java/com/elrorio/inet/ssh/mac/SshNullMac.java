package com.elrorio.inet.ssh.mac;

import java.security.InvalidKeyException;

import javax.crypto.Mac;

public class SshNullMac extends Mac {
	public static int flag = 0;

	public SshNullMac() {
		super(new SshNullMacSpi(), null, null);
		try {
			init(null);
		} catch (InvalidKeyException e) {
		}
	}
}
