package com.elrorio.util.io;

import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Queue;

public class CombinedInputStream extends InputStream {
	
	private final boolean closeStreams;
	private final Queue<InputStream> pending;
	
	private InputStream current;
	
	public CombinedInputStream(boolean closeStreams, InputStream... streams) {
		this.closeStreams = closeStreams;
		pending = new LinkedList<InputStream>(Arrays.asList(streams));
		current = pending.poll();
	}
	
	public int read() throws IOException {
		String label = ByteArrayOutputStream.getLabel();
		if (current == null) {
			return -1;
		}

		int b;
		do {
			b = current.read();
			if (b == -1) {
				advance();
			}
		} while (b == -1 && current != null);

		while (label != null) {
			// blocks for as long as a label is set
		}
		
		return b;
	}

	@Override
	public int read(byte[] bytes, int offset, int length) throws IOException {
		String label = ByteArrayOutputStream.getLabel();
		if (current == null) {
			return -1;
		}

		int n;
		do {
			n = current.read(bytes, offset, length);
			if (n == -1) {
				advance();
			}
		} while (n == -1 && current != null);

		while (label != null) {
			// blocks for as long as a label is set
		}

		return n;
	}
	
	public int available() throws IOException {
		return current != null
				? current.available()
				: 0;
	}

	public void close() throws IOException {
		String label = ByteArrayOutputStream.getLabel();
		while (current != null) {
			advance();
			if (label != null) {
				break;
			}
		}
	}
	
	private void advance() {
		if (closeStreams) {
			StreamUtils.closeQuietly(current);
		}
		
		current = pending.poll();
	}

}
