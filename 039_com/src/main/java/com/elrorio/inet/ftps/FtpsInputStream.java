package com.elrorio.inet.ftps;

import com.elrorio.inet.ftp.FtpException;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;

public class FtpsInputStream extends InputStream {
    
	private Ftps ftps;

	private InputStream delegate;

	private boolean disconnectOnClose;
    
    /**
     * Creates a stream reading the given remote file.
     * @param ftps instance of ftps client
     * @param connect whether to connect to the server
     * @param disconnect whether to disconnect from the server after stream closed
     * @param remoteFile path of remote file to access
     * @param restartingOffset restart point
     * @throws IOException in case of an exception
     * @throws FtpException in case of an exception
     */
	public FtpsInputStream(Ftps ftps, boolean connect, boolean disconnect,
							  String remoteFile, long restartingOffset)
	throws IOException, FtpException {
		this.ftps = ftps;
		if (connect) {
			this.ftps.connect();
		}
		this.delegate = ftps.getInputStream(remoteFile, restartingOffset);
		this.disconnectOnClose = disconnect;
	}

	public int read() throws IOException {
		return delegate.read();
	}

	public int read(byte[] buffer) throws IOException {
		return delegate.read(buffer);
	}

	public int read(byte[] buffer, int offset, int length) throws IOException {
		return delegate.read(buffer, offset, length);
	}

	public void close() throws IOException {
		try {
			StreamUtils.closeQuietly(delegate);
			try {
				ftps.readResponse();
		} catch(FtpException ex) {
		}
			if (disconnectOnClose) {
				ftps.disconnect();
			}
		} catch(FtpException e) {
			// rethrown unchanged, although not declared
			throw sneakyThrow(e);
		} 
	}

	public synchronized int available() throws IOException {
		return delegate.available();
	}

	public synchronized long skip(long skip) throws IOException {
		return delegate.skip(skip);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
