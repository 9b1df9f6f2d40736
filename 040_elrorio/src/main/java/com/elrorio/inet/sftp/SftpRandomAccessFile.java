package com.elrorio.inet.sftp;

import com.elrorio.inet.file.JAcl;
import com.elrorio.inet.file.JFile;
import com.elrorio.inet.file.JFileOpenFlags;
import com.elrorio.inet.file.JRandomAccessFile;
import com.elrorio.inet.sftp.packets.SftpFileAttributes;
import com.elrorio.util.i;

import java.io.IOException;

public class SftpRandomAccessFile implements JRandomAccessFile {

	public SftpRandomAccessFile(SftpFile file, JFileOpenFlags flags, JAcl.Mask mask) throws SftpException {
		this(openHandle(file, flags, mask), (SftpClient) file.getFileSystem());
		this.file = file;
	}

	private static byte[] openHandle(SftpFile file, JFileOpenFlags flags, JAcl.Mask mask) throws SftpException {
		i.a(file);
		i.a(flags);
		i.a(mask);

		return ((SftpClient) file.getFileSystem()).open(file.getPath(), flags, mask, new SftpFileAttributes());
	}

	protected SftpRandomAccessFile(byte[] handle, SftpClient client) {
		i.a(handle);
		i.a(client);

		this.handle = handle;
		this.client = client;
	}

	public synchronized void close() throws IOException {
		try {
			if (this.handle == null) return;
			this.client.close(this.handle);
			this.handle = null;

		} catch (SftpException e) {
			throw new IOException(e.getMessage());

		}
	}

	public synchronized long getFilePointer() {
		return filePointer;
	}

	public synchronized void setFilePointer(long pos) {
		i.b(pos, 0L, s[0] + pos);
		this.filePointer = pos;
	}

	public synchronized int read() throws IOException {
		byte[] b = new byte[1];
		int result = read(b);
		return (result > -1) ? (b[0] & 0xff)
				: result;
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
			// The server may return fewer bytes than requested, so copy only what was received.
			len = (len > data.length) ? (data.length) : len;
			System.arraycopy(data, 0, b, off, len);
			filePointer += len;
			return len;

		} catch (SftpException e) {
			throw new IOException(e.getMessage());
		}
	}

	public synchronized void write(int b) throws IOException {
		byte[] _b = new byte[1];

		_b[0] = (byte) (b & 0xff);
		write(_b);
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

	public JFile getFile() {
		return file;
	}

	protected void ensureNotClosed() throws IOException {
		if (handle == null) {
			throw new IOException(s[1]);
		}
	}

	protected final SftpClient client;
	protected byte[] handle = null;
	protected long filePointer = 0;
	protected JFile file = null;

	private static final String[] s;
	static {
		final String[] strings = new String[] {
				"".intern(),
				"".intern()
		};
		s = strings;
	}
}
