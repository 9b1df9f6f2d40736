package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.util.IoUtils;
import com.elrorio.util.resources.ResourcePool;

import java.io.IOException;
import java.io.OutputStream;

public class ResourceOutputStream extends OutputStream {

	private final FileTransferResource channel;
	private final OutputStream stream;
	private final ResourcePool releaser;
	private boolean closed;

	public ResourceOutputStream(FileTransferResource channel, String remotePath, long startAt, ResourcePool releaser) throws FileTransferException {
		this.channel = channel;
		this.stream = this.channel.getFileTransfer().getOutputStream(remotePath, startAt);
		this.releaser = releaser;
	}

	@Override
	public void close() {
		if (closed) {
			return;
		}
		IoUtils.closeQuietly(stream);
		releaser.release(channel);
		closed = true;
	}

	@Override
	public void flush() throws IOException {
		stream.flush();
	}

	@Override
	public void write(int b) throws IOException {
		stream.write(b);
	}

	@Override
	public void write(byte[] b) throws IOException {
		stream.write(b);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		stream.write(b, off, len);
	}

}
