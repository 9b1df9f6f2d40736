package com.elrorio.inet;

import com.elrorio.inet.transfer.TransferMode;
import com.elrorio.inet.transfer.TransferTask;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedInputStream;

class PipeCopyInputStream extends PipedInputStream implements Runnable {

	private final TransferTask source;
	private final OutputStream sink;
	private volatile Exception error;

	final TransferSession outer;

	private PipeCopyInputStream(TransferSession outer, TransferTask source, OutputStream sink, int pipeSize) {
		super(pipeSize);
		this.outer = outer;
		Parameters.assertNotNull(source); this.source = source;
		Parameters.assertNotNull(sink); this.sink = sink;
	}

	@Override
	public void run() {
		try {
			source.execute(TransferMode.DEFAULT);
		} catch (Exception e) {
			error = e;
		} finally {
			deliverResult();
			flushAndClose();
		}
	}

	@Override
	public synchronized int read() throws IOException {
		checkError();
		return super.read();
	}

	@Override
	public synchronized int read(byte[] bytes, int offset, int length) throws IOException {
		checkError();
		return super.read(bytes, offset, length);
	}

	private void deliverResult() {
		try {
			outer.complete(source.result());
		} catch (InetException ex) {
			error = ex;
		}
	}

	private void flushAndClose() {
		try {
			sink.flush();
		} catch (Exception e) {
			error = e;
		} finally {
			StreamUtils.closeQuietly(sink);
		}
	}

	private void checkError() throws IOException {
		if (error != null) {
			throw StreamUtils.toIOException(error);
		}
	}

}
