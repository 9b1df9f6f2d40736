package com.elrorio.util.io;

import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.OutputStream;

public class MonitoredOutputStream
		extends OutputStream
		implements RateLimitable {

	private final OutputStream sink;
	private final BandwidthMonitor monitor;
	private final byte[] singleByte;
	private static int state;

	public MonitoredOutputStream(OutputStream sink, BandwidthMonitor monitor) {
		Parameters.assertNotNull(sink);
		this.sink = sink;
		Parameters.assertNotNull(monitor);
		this.monitor = monitor;
		singleByte = new byte[1];
	}

	@Override
	public void write(int i)
			throws IOException {
		singleByte[0] = (byte) i;
		write(singleByte);
	}

	@Override
	public void write(byte[] buffer, int offset, int length)
			throws IOException {
		monitor.throttle(length);
		sink.write(buffer, offset, length);
		monitor.mark();
	}

	@Override
	public void flush()
			throws IOException {
		sink.flush();
	}

	@Override
	public void close()
			throws IOException {
		sink.close();
	}

	@Override
	public void setLimit(Long limit) {
		monitor.setLimit(limit);
	}

	public static void setState(int state) {
		MonitoredOutputStream.state = state;
	}

	public static int getState() {
		return state;
	}

	static {
		if (getState() != 0) {
			setState(12);
		}
	}

	public static int guardCode() {
		return getState() != 0 ? 0 : 21;
	}

}
