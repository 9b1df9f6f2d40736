package com.elrorio.inet.as2.protocol.smime;

import com.elrorio.util.IoUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataSource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.mail.internet.MimeBodyPart;

class MimePartDataSource implements DataSource {

	private final MimeBodyPart part;

	MimePartDataSource(MimeBodyPart part) {
		Parameters.assertNotNull(part);
		this.part = part;
	}

	public boolean writeAllowed() {
		return false;
	}

	public boolean readAllowed() {
		return true;
	}

	public InputStream getInputStream() throws IOException {
		try {
			return part.getInputStream();
		} catch (Exception e) {
			throw IoUtils.toIOException(e);
		}
	}

	public OutputStream getOutputStream() throws IOException {
		throw new IOException(writeErrorMessage);
	}
	
	private static final String writeErrorMessage;
	// Decodes the packed error message with key 127.
	static {
		char[] current = "".toCharArray();
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 80;
					break;
				case 1:
					mask = 126;
					break;
				case 2:
					mask = 45;
					break;
				case 3:
					mask = 62;
					break;
				case 4:
					mask = 9;
					break;
				case 5:
					mask = 66;
					break;
				default:
					mask = 67;
					break;
			}
			current[i] = (char) (current[i] ^ (127 ^ mask));
			i++;
		} while (i < current.length);
		writeErrorMessage = new String(current).intern();
	}
}
