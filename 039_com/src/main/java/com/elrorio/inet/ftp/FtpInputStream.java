package com.elrorio.inet.ftp;

import com.elrorio.util.StreamUtils;
import java.io.IOException;
import java.io.InputStream;

/**
 * InputStream reading a remote file through an Ftp session.
 */
public class FtpInputStream extends InputStream { 
	
	private Ftp ftp;
	private InputStream stream;
	private boolean disconnectOnClose;
	
	public FtpInputStream(Ftp ftp, boolean connect, boolean disconnectOnClose, String filename, long offset) throws IOException, FtpException {
		this.ftp = ftp;
		if (connect) {
			this.ftp.connect();
		}
		try {
			this.stream = this.ftp.getInputStream(filename, offset);
		} finally {
			if (this.stream == null && connect) {
				this.ftp.disconnect();
			}
		}
		this.disconnectOnClose = disconnectOnClose;
	}
	
	@Override
	public int read() throws IOException {
		return stream.read();
	}
	
	@Override
	public int read(byte b[]) throws IOException {
		return stream.read(b);	
	}
	
	@Override
	public int read(byte b[], int off, int len) throws IOException {
		return stream.read(b, off, len);
	}
	
	@Override
	public void close() {
		StreamUtils.closeQuietly(stream);
		if (disconnectOnClose) {
			ftp.disconnect();
		}
	}
	
	@Override
	public synchronized int available() throws IOException {
		return stream.available();	
	}
	
	@Override
	public synchronized long skip(long n) throws IOException {
		return stream.skip(n);	 			
	}
}
