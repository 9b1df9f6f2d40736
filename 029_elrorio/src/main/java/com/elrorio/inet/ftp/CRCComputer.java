package com.elrorio.inet.ftp;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

public final class CRCComputer {
	
	private static final int BUFFER_SIZE = 4096;
	
	public long compute(InputStream is, long length) throws IOException {
		
		CheckedInputStream chckInputStream = new CheckedInputStream(is, new CRC32());
		
		byte[] bytes = new byte[BUFFER_SIZE];
		long currentLength = (bytes.length < length) ? bytes.length : length;
		
		long readLength = 0;
		while ((readLength = chckInputStream.read(bytes, 0, (int) currentLength)) != -1) {
			
			if (length <= 0) {
				break;
				
			} else {
				length -= readLength;
				currentLength = (bytes.length < length) ? bytes.length : length;
			}
		}
		
		return chckInputStream.getChecksum().getValue();
	}
}
