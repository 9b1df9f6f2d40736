package com.elrorio.inet.ftp;

import com.elrorio.util.ObjectChecks;

public abstract class AbstractRequest {

	private static final String message;
	
	static {
		
		// Decodes the obfuscated validation message.
		String in    = "";
		int mask1    = 0x3d;
		int mask2    = 0x7;
		char[] chars = in.toCharArray();

		for (int j = 0x0, k = chars.length; k > j; j++) {
			chars[j] ^= mask1 ^ ((j%mask2==0x0)?0x5d:(j%mask2==0x1)?0xb:(j%mask2==0x2)?0x25:(j%mask2==0x3)?0x36:(j%mask2==0x4)?0x15:(j%mask2==0x5)?0x41:0x0a);
		}
		
		message = (new String(chars)).intern();
	}

	public abstract boolean isValid();

	public abstract void execute(ClientProtocolInterpreter cpi) throws FtpException;

	protected void assertIsPositive(String line) throws FtpException {
		if (line.startsWith("") || line.startsWith("")) {
			throw new FtpException(line);
		}
	}

	protected void assertIsValid() {
		ObjectChecks.check(isValid(), message); 
	}
}
