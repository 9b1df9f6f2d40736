// Stand-in for the flow builder host program, which no part holds.
package com.pelvonia.asteria.flowbuilder2.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

/**
 * Reads and writes text files of a project home.
 */
public class FileHelper {
	private final FileManager _fileManager;

	public FileHelper(FileManager fileManager) {
		_fileManager = fileManager;
	}

	/** Writes the text in the encoding (the platform's default when null), creating folders. */
	public void saveTextFile(String text, String path, String encoding) throws IOException {
		File file = _fileManager.getFile(path);
		File dir = file.getAbsoluteFile().getParentFile();
		if (dir != null) {
			dir.mkdirs();
		}
		Files.write(file.toPath(), text.getBytes(charset(encoding)));
	}

	/** Reads the text in the encoding (the platform's default when null). */
	public String loadTextFile(String path, String encoding) throws IOException {
		return new String(Files.readAllBytes(_fileManager.getFile(path).toPath()), charset(encoding));
	}

	private static Charset charset(String encoding) {
		return (encoding == null) ? Charset.defaultCharset() : Charset.forName(encoding);
	}
}
