package com.elrorio.inet;

import com.hierynomus.smbj.share.DiskShare;
import com.hierynomus.smbj.share.File;

import java.io.IOException;
import java.io.OutputStream;

final class DiskShareOutputStream extends OutputStream {

	private final DiskShare share;
	private final File file;
	private final byte[] oneByte;
	private long position;

	private DiskShareOutputStream(DiskShare share, File file, long position) {
		this.share = share;
		this.file = file;
		this.oneByte = new byte[1];
		this.position = position;
	}

	@Override
	public void write(int data) throws IOException {
		oneByte[0] = (byte) data;
		position += file.write(oneByte, position);
	}

	@Override
	public void write(byte[] data, int offset, int length) throws IOException {
		position += file.write(data, position, offset, length);
	}

	@Override
	public void flush() throws IOException {
		file.flush();
	}

	@Override
	public void close() throws IOException {
		file.closeSilently();
		share.close();
	}

}
