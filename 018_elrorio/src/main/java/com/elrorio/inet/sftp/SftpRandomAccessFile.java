package com.elrorio.inet.sftp;

import com.elrorio.Checks;
import com.elrorio.inet.RandomAccessMode;
import com.elrorio.inet.RandomAccessRemoteFile;
import com.elrorio.inet.RemoteFile;
import com.elrorio.inet.FileOpenOptions;
import com.elrorio.inet.sftp.packets.SftpFileAttributes;

import java.io.IOException;

public class SftpRandomAccessFile implements RandomAccessRemoteFile {
	
	private static final String[] messages;

	protected final SftpClient client;
	protected byte[] handle = null;
	protected long filePointer = 0L;
	protected RemoteFile file = null;

	private static byte[] openHandle(SftpFile file, RandomAccessMode mode, FileOpenOptions options)
		throws SftpException {
		Checks.notNull(file);
		Checks.notNull(mode);
		Checks.notNull(options);
		return ((SftpClient)file.getFileSystem())
			.open(file.getPath(), mode, options, new SftpFileAttributes());
	}

	public SftpRandomAccessFile(SftpFile file, RandomAccessMode mode, FileOpenOptions options)
		throws SftpException {
		this(openHandle(file, mode, options), (SftpClient)file.getFileSystem());
		this.file = file;
	}

	protected SftpRandomAccessFile(byte[] handle, SftpClient client) {
		Checks.notNull(handle);
		Checks.notNull(client);
		this.handle = handle;
		this.client = client;
	}

	public synchronized void close() throws IOException {
		if (handle == null) {
			return;
		}
		try {
			client.close(handle);
			handle = null;
		} catch (SftpException e) {
			throw new IOException(e.getMessage());
		}
	}

	public synchronized long getFilePointer() {
		return filePointer;
	}

	public synchronized void setFilePointer(long value) {
		Checks.atLeast(value, 0L, messages[0] + value);
		filePointer = value;
	}

	public synchronized int read() throws IOException {
		byte[] b = new byte[1];
		int result = read(b);
		return result > -1 ? b[0] & 0xFF : result;
	}

	public synchronized int read(byte[] b) throws IOException {
		return read(b, 0, b.length);
	}

	public synchronized int read(byte[] b, int off, int len) throws IOException {
		ensureNotClosed();
		try {
			byte[] data = client.read(handle, filePointer, len);
			if (data == null) {
				return -1;
			}
			int count = len > data.length ? data.length : len;
			System.arraycopy(data, 0, b, off, count);
			filePointer += count;
			return count;
		} catch (SftpException e) {
			throw new IOException(e.getMessage());
		}
	}

	private static char[] decodeChars(String encoded) {
		char[] result = encoded.toCharArray();
		if (result.length < 2) {
			result[0] = (char)(result[0] ^ 0xD);
		}
		return result;
	}

	// XORs each char with a repeating five-value key and interns the result
	private static String decodeString(char[] encoded) {
		for (int i = 0, k = encoded.length; i < k; ++i) {
			switch (i % 5) {
				case 0: encoded[i] = (char)(encoded[i] ^ 0x39);
					break;
				case 1: encoded[i] = (char)(encoded[i] ^ 0x4);
					break;
				case 2: encoded[i] = (char)(encoded[i] ^ 0x52);
					break;
				case 3: encoded[i] = (char)(encoded[i] ^ 0x73);
					break;
				default: encoded[i] = (char)(encoded[i] ^ 0xD);
					break;
			}
		}
		return new String(encoded).intern();
	}

	static {
		messages = new String[] {
			decodeString(decodeChars("")), decodeString(decodeChars(""))
		};
	}

	public synchronized void write(int b) throws IOException {
		byte[] ba = new byte[1];
		ba[0] = (byte)(b & 0xFF);
		write(ba);
	}

	public synchronized void write(byte[] b) throws IOException {
		write(b, 0, b.length);
	}

	public synchronized void write(byte[] b, int off, int len) throws IOException {
		ensureNotClosed();
		byte[] data = new byte[len];
		System.arraycopy(b, off, data, 0, data.length);
		try {
			client.write(handle, filePointer, data);
			filePointer += len;
		} catch (SftpException e) {
			throw new IOException(e.getMessage());
		}
	}

	public RemoteFile getFile() {
		return file;
	}

	protected void ensureNotClosed() throws IOException {
		if (handle == null) {
			throw new IOException(messages[1]);
		}
	}

}
