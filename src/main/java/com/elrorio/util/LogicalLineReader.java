package com.elrorio.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class LogicalLineReader implements AutoCloseable {

	private final BufferedReader reader;
	private final StringBuilder buffer;

	public static LogicalLineReader forStream(InputStream stream) throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
		return new LogicalLineReader(reader);
	}

	public static LogicalLineReader forPath(Path path) throws Exception {
		BufferedReader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8);
		return new LogicalLineReader(reader);
	}

	public static LogicalLineReader forString(String string) throws Exception {
		BufferedReader reader = new BufferedReader(new StringReader(string));
		return new LogicalLineReader(reader);
	}

	public LogicalLineReader(BufferedReader reader) {
		Parameters.assertNotNull(reader);
		
		this.reader = reader;
		this.buffer = new StringBuilder();
	}

	// Joins trimmed physical lines until one carries the terminator; false when input ends first.
	public boolean readLogicalLine() throws Exception {
		buffer.setLength(0);
		
		String line;
		while ((line = reader.readLine()) != null) {
			String trimmed = line.trim();
			if (trimmed.isEmpty() || trimmed.startsWith("")) {
				continue;
			}
			
			buffer.append(buffer.length() > 0 ? " " : "").append(trimmed);
			
			if (trimmed.endsWith("")) {
				buffer.deleteCharAt(buffer.length() - 1);
				return true;
			}
		}
		return false;
	}

	public String getLine() {
		Parameters.assertStateValid(buffer.length() > 0, MESSAGE);
		return buffer.toString();
	}

	@Override
	public void close() {
		IoUtils.closeQuietly(reader);
	}

	private static final String MESSAGE = "".intern();
}
