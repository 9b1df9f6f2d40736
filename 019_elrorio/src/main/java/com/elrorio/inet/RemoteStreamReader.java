package com.elrorio.inet;

import static com.elrorio.util.Preconditions.checkAtLeast;
import static com.elrorio.util.Preconditions.checkNotNull;

import com.elrorio.util.ArrayUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * 
 * <code>RemoteStreamReader</code>
 * <p/>
 * Provides stream access for a remote file.
 *  
 */
public class RemoteStreamReader extends InputStream {

	/**
	 * Client that reads the remote data.
	 */
	private final SftpClient sftpClient;
	/**
	 * {@code RemoteStreamReader} will load data through this handle.
	 */
	private final byte[] data;
	/**
	 * Temporary buffer used for {@link #read()}.
	 */
	private final byte[] singleByte;
	/**
	 * Seek position.
	 */
	private long position;
	/**
	 * Message used when the position check fails.
	 */
	private static final String POSITION_MESSAGE;

	static {
		// decodes the stored text
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 126;
					break;
				case 1:
					mask = 109;
					break;
				case 2:
					mask = 57;
					break;
				case 3:
					mask = 25;
					break;
				case 4:
					mask = 5;
					break;
				case 5:
					mask = 4;
					break;
				default:
					mask = 90;
					break;
			}
			chars[index] = (char) (chars[index] ^ (100 ^ mask));
			index++;
		} while (index < chars.length);
		POSITION_MESSAGE = new String(chars).intern();
	}

	/**
	 * Creates new {@code RemoteStreamReader}.
	 * @param position seek position
	 */
	public RemoteStreamReader(SftpClient sftpClient, byte[] data, long position) {

		this.sftpClient = sftpClient;
		checkNotNull(data);
		this.data = data;
		singleByte = new byte[1];
		checkAtLeast(position, 0L, POSITION_MESSAGE);
		this.position = position;
	}

	@Override
	public int read() throws IOException {
		int read;
		while ((read = read(singleByte)) == 0)
			;
		return read != -1 ? singleByte[0] & 0xff : -1;
	}

	@Override
	public int read(byte[] buf, int off, int len) throws IOException {
		byte[] bytes = sftpClient.readBlock(data, position, len);
		if (bytes == null) {
			return -1;
		}
		int read = Math.min(bytes.length, len);
		ArrayUtils.copyRange(bytes, 0, buf, off, read);
		position += read;
		return read;
	}

	@Override
	public void close() throws IOException {
		sftpClient.closeHandle(data);
	}
}
