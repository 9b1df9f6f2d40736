package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.util.DirectoryFilters;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class RootFile extends File {

	public RootFile() {
		super(Attributes.attributesFor(Type.DIRECTORY, 0L, 0L));
	}

	public void close() {
	}

	public String path() {
		return "";
	}

	@Override
	public String relativePath() {
		return "";
	}

	public String name() {
		return "";
	}

	public boolean supportsResume() {
		return false;
	}

	public File resolveDirectory(String dir) throws IOException {
		return PathFile.fromPath(Paths.get(dir));
	}

	public File resolveFile(String file) throws IOException {
		if (!file.contains("") && !file.contains("")) {
			throw new IOException(messages[4]);
		}
		return PathFile.fromPathAsFile(Paths.get(file));
	}

	public File relativeResolveDirectory(String dir) throws IOException {
		return PathFile.fromPath(Paths.get(dir));
	}

	public File relativeResolveFile(String file) throws IOException {
		if (!file.contains("") && !file.contains("")) {
			throw new IOException(messages[8]);
		}
		return PathFile.fromPathAsFile(Paths.get(file));
	}

	public File parent() {
		return null;
	}

	public void createDirectory() throws IOException {
		throw new IOException(messages[10]);
	}

	public File rename(String newName) throws IOException {
		throw new IOException(messages[7]);
	}

	public void delete() throws IOException {
		throw new IOException(messages[3]);
	}

	protected DirectoryStream<File> directoryStream() throws IOException {
		List<Path> paths = Arrays.stream(DirectoryFilters.listRoots()).map(f -> f.toPath()).sorted().collect(Collectors.toList());
		return new ListDirectoryStream(this, paths);
	}

	public InputStream inputStream() throws IOException {
		throw new IOException(messages[9]);
	}

	protected InputStream sectionInputStream(long startPos, long length) throws IOException {
		throw new IOException(messages[0]);
	}


	protected OutputStream outputStream(long startPos, long length, boolean append, FileTime mTime) throws IOException {
		throw new IOException(messages[6]);
	}

	protected void updateLastModifiedTime(FileTime fileTime) throws IOException {
		throw new IOException(messages[2]);
	}

	protected boolean supports(Checksum checksum) {
		return false;
	}

	protected boolean supportsSectional(Checksum checksum) {
		return false;
	}

	protected byte[] checksum(Checksum checksum) throws Exception {
		throw new IOException(messages[1]);
	}

	protected byte[] sectionalChecksum(Checksum checksum, long length) throws IOException {
		throw new IOException(messages[1]);
	}

	protected byte[] sectionChecksum(Checksum checksum, long startPos, long length) throws IOException {
		throw new IOException(messages[5]);
	}


	private static final String[] messages;

	// Decodes the error message table
	static {
		String[] decoded = new String[11];
		int count = 0;
		String encoded = "";
		int encodedLength = ""
				.length();
		char chunkLength = '\'';
		int offset = -1;
		chunks: while (true) {
			int key = 126;
			offset++;
			String chunk = encoded.substring(offset, offset + chunkLength);
			int pass = -1;
			while (true) {
				int mode = pass;
				int modeCopy = pass;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int position = 0;
				int limit = charCount;
				char[] buffer = chars;
				int bufferKey = key;
				int checkDone;
				if (charCount <= 1) {
					checkDone = 0;
				} else {
					checkDone = 1;
				}
				while (true) {
					if (checkDone != 0) {
						int currentLimit = limit;
						char[] currentBuffer = buffer;
						int currentKey = bufferKey;
						limit = currentLimit;
						if (currentLimit <= position) {
							String value = new String(buffer).intern();
							int finalLimit = limit;
							switch (mode) {
								case 0:
									decoded[count++] = value;
									if ((offset += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(offset);
										break;
									}
									messages = decoded;
									break chunks;
								default:
									decoded[count++] = value;
									if ((offset += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(offset);
										continue chunks;
									}
									encoded = "";
									encodedLength = ""
											.length();
									chunkLength = '\'';
									offset = -1;
									break;
							}
							key = 107;
							offset++;
							chunk = encoded.substring(offset, offset + chunkLength);
							pass = 0;
							break;
						}
						checkDone = 0;
						continue;
					}
					int xorKey = bufferKey;
					char[] target = buffer;
					int targetIndex = position;
					while (true) {
						char[] out = target;
						int outIndex = targetIndex;
						int outKey = xorKey;
						char original = target[targetIndex];
						int salt;
						switch (position % 7) {
							case 0:
								salt = 44;
								break;
							case 1:
								salt = 110;
								break;
							case 2:
								salt = 36;
								break;
							case 3:
								salt = 124;
								break;
							case 4:
								salt = 67;
								break;
							case 5:
								salt = 88;
								break;
							default:
								salt = 109;
								break;
						}
						out[outIndex] = (char) (original ^ (outKey ^ salt));
						position++;
						if (bufferKey != 0) {
							checkDone = 1;
							break;
						}
						xorKey = bufferKey;
						target = buffer;
						targetIndex = bufferKey;
					}
				}
			}
		}
	}
}
