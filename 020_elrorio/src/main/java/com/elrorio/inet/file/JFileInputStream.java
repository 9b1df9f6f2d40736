package com.elrorio.inet.file;

import com.elrorio.util.m;

import java.io.IOException;
import java.io.InputStream;

/**
 * <p>Used for reading file data. File treated as a stream of bytes.</p>
 */
public class JFileInputStream
		extends InputStream {
	/**
	 * The RandomAccessFile used to read bytes from.
	 */
	protected final JRandomAccessFile file;

	/**
	 * Creates the open flags used to open the file for reading.
	 *
	 * @return The open flags for file read.
	 */
	private static JFileOpenFlags createOpenFlags() {
		JFileOpenFlags flags = new JFileOpenFlags();
		flags.setOpenExisting(true);
		flags.setReadLock(true);
		return flags;
	}

	/**
	 * Creates the read data mask used to open for file read.
	 *
	 * @return The read data mask for file read.
	 */
	private static JAcl$Mask createReadMask() {
		JAcl$Mask mask = new JAcl$Mask();
		mask.setReadData(true);
		return mask;
	}

	/**
	 * Opens a stream for reading file data from an existing file.
	 *
	 * @param file The file to read from.
	 * @throws IOException If an I/O error occurs.
	 */
	public JFileInputStream(JFile file)
			throws IOException {
		this(file, 0l);
	}

	/**
	 * Opens a stream from the specific offset for reading file data from an existing file.
	 *
	 * @param file   The file to read from.
	 * @param offset The position to start reading from.
	 * @throws IOException If an I/O error occurs.
	 */
	public JFileInputStream(JFile file, long offset)
			throws IOException {
		this(file.getRandomAccessFile(createOpenFlags(), createReadMask()));
		try {
			this.file.setFilePointer(offset);
		} catch (IOException e) {
			try {
				this.file.close();
			} catch (IOException ignored) {
				// the seek failure is the error reported to the caller
			}
			throw e;
		}
	}

	/**
	 * Opens a stream reading from the specified random access file.
	 *
	 * @param file The file to read from.
	 */
	public JFileInputStream(JRandomAccessFile file) {
		m.a(file);
		this.file = file;
	}


	/**
	 * Closes the underlying file.
	 *
	 * @throws IOException If an I/O error occurs.
	 */
	public synchronized void close()
			throws IOException {
		file.close();
	}

	/**
	 * Gets the next byte from the current file read stream.
	 *
	 * @return The next byte from the file read stream.
	 * @throws IOException If an I/O error occurs.
	 */
	public synchronized int read()
			throws IOException {
		return file.read();
	}

	/**
	 * Gets an array of the next bytes from the current file read stream.
	 *
	 * @param bytes The array (buffer) to fill with the next bytes of the file read stream.
	 * @return The number of bytes read
	 * @throws IOException If an I/O error occurs.
	 */
	public synchronized int read(byte[] bytes)
			throws IOException {
		return file.read(bytes);
	}

	/**
	 * Reads up to len bytes into b starting at off.
	 */
	public synchronized int read(byte[] b, int off, int len)
			throws IOException {
		return file.read(b, off, len);
	}
}
