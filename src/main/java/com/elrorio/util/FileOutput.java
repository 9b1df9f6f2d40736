package com.elrorio.util;

import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

public class FileOutput {

	private final Path file;
	private PrintStream stream;

	public FileOutput(Path file) {
		this.file = file;
	}

	public PrintStream getStream() throws IOException {
		try {
			if (stream == null) {
				stream = new PrintStream(Files.newOutputStream(file));
			}
			return stream;
		} catch (IOException ex) {
			throw unwrap(ex);
		}
	}

	public void moveTo(Path where) throws IOException {
		Path target = where.resolve(file.getFileName());
		IoUtils.close(stream);
		Files.move(file, target, StandardCopyOption.REPLACE_EXISTING);
	}

	private static IOException unwrap(IOException ex) {
		return ex;
	}

}
