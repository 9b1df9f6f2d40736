package com.elrorio.inet.ftp;

import com.elrorio.util.StreamUtils;
import java.io.IOException;
import java.io.OutputStream;

/**
 * OutputStream writing a remote file through an Ftp session.
 */
public class FtpOutputStream extends OutputStream {
	
	private Ftp ftp;
	private OutputStream stream;	
	private boolean disconnectOnClose;
	
	public FtpOutputStream(Ftp ftp, 
			               boolean connect, 
			               boolean disconnectOnClose, 
			               String filename, 
			               long offset, 
			               boolean prefixed) throws FtpException, IOException {
		
		this.ftp = ftp;
		this.disconnectOnClose = disconnectOnClose;
		
		if (connect) {
			this.ftp.connect();
		}
		try {
			stream = this.ftp.getOutputStream(filename, offset, prefixed);
		} finally {
			if (stream == null && connect) {
				this.ftp.disconnect();
			}
		}
	}
	
	@Override
	public void close() {
		StreamUtils.closeQuietly(stream);
		if (disconnectOnClose) {
			ftp.disconnect();
		}
	}
	
	@Override
	public void flush() throws IOException {
		stream.flush();
	}
	
	@Override
	public void write(byte b[]) throws IOException {
		stream.write(b);
	}
	
	@Override
	public void write(byte b[], int off, int len) throws IOException {
		stream.write(b, off, len);
	}
	
	@Override
	public void write(int b) throws IOException {
		stream.write(b);
	}
}
