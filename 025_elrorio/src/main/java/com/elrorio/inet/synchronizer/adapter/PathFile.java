package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.FileInputStream;
import com.elrorio.util.io.FileOutputStream;
import com.elrorio.util.io.LimitedInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;

public class PathFile extends File {

	final Path basePath;
	private final Path relativePath;
	private final Path resolvedPath;

	public static File fromPathAsFile(Path path) {
		Path filePath = path.toAbsolutePath();
		BasicFileAttributes attributes = readAttributes(filePath);
		return new PathFile(filePath, Paths.get(""), attributes);
	}

	public static PathFile fromPath(Path path) {
		Path filePath = path.toAbsolutePath();
		BasicFileAttributes attributes = readAttributes(filePath);
		return new PathFile(filePath, Paths.get(""), attributes);
	}

	public static File rootFile() {
		return new RootFile();

	}

	PathFile(Path basePath, Path relativePath, java.nio.file.attribute.BasicFileAttributes fileAttributes) {
		super(fileAttributes);
		Parameters.assertNotNull(basePath);
		this.basePath = basePath;
		Parameters.assertNotNull(relativePath);
		this.relativePath = relativePath;
		this.resolvedPath = this.basePath.resolve(this.relativePath).normalize();
	}


	static BasicFileAttributes readAttributes(Path filePath) {
		try {
			return Files.readAttributes(filePath, java.nio.file.attribute.BasicFileAttributes.class);
		} catch (Exception e) {
			return File.Attributes.NULL;
		}
	}

	public void close() {
	}

	public String path() {
		return resolvedPath.toString();
	}

	@Override
	public String relativePath() {
		return relativePath.toString();
	}

	public String name() {
		Path fileName = resolvedPath.getFileName();
		return fileName != null ? fileName.toString() : resolvedPath.toString();
	}

	public boolean supportsResume() {
		return true;
	}


	public File resolveFile(String filePath) {
		return resolveAgainst(basePath, filePath);
	}

	public File relativeResolveFile(String filePath) {
		return resolveAgainst(resolvedPath, filePath);
	}

	public File parent() {
		Path parent = resolvedPath.getParent();
		return parent != null ? fromPath(parent) : !PathUtils.isRootPath(resolvedPath.toString()) ? new RootFile() : null;
	}

	public void createDirectory() throws IOException {
		Files.createDirectories(resolvedPath);
	}

	public PathFile rename(String newName) throws IOException {
		Path parent = resolvedPath.getParent();
		Path target = parent.resolve(newName);
		Files.move(resolvedPath, target);
		return new PathFile(parent, Paths.get(newName), attributes);
	}

	public void delete() throws IOException {
		Files.deleteIfExists(resolvedPath);
	}

	@Override
	public String toString() {
		return new StringBuilder()
			.append(labels[3]).append(basePath).append(labels[0]).append(relativePath).append(labels[2]).append(resolvedPath)
			.append(labels[1]).append(attributes).append('}').toString();
	}

	protected DirectoryStream<File> directoryStream() throws IOException {
		DirectoryStream<Path> stream = Files.newDirectoryStream(resolvedPath);
		return new FileDirectoryStream(this, stream);
	}

	public InputStream inputStream() throws IOException {
		return FileInputStream.streamFor(resolvedPath, 0L);
	}

	protected InputStream sectionInputStream(long startPos, long length) throws IOException {
		return new LimitedInputStream(FileInputStream.streamFor(resolvedPath, startPos), length, true);
	}


	protected OutputStream outputStream(long startPos, long length, boolean append, FileTime mTime) throws IOException {
		return FileOutputStream.streamFor(resolvedPath, startPos, append);
	}

	protected void updateLastModifiedTime(FileTime fileTime) throws IOException {
		Files.setLastModifiedTime(resolvedPath, fileTime);
	}

	protected boolean supports(Checksum checksum) {
		return true;
	}

	protected boolean supportsSectional(Checksum checksum) {
		return true;
	}

	protected byte[] checksum(Checksum checksum) throws Exception {
		try (InputStream din = inputStream()) {
			return checksum.of(din);
		}
	}

	protected byte[] sectionalChecksum(Checksum checksum, long length) throws IOException {
		try (InputStream din = inputStream()) {
			return checksum.of(din, length);
		} catch (Exception e) {
			throw wrap(e);
		}
	}

	protected byte[] sectionChecksum(Checksum checksum, long startPos, long length) throws IOException {
		try (InputStream din = sectionInputStream(startPos, length)) {
			return checksum.of(din);
		} catch (Exception e) {
			throw wrap(e);
		}
	}



	protected File resolveAgainst(Path parent, String filePath) {
		if (PathUtils.isRootPath(filePath)) {
			return new RootFile();
		}
		Path file = parent.resolve(filePath).normalize();
		BasicFileAttributes fileAttributes = readAttributes(file);
		return file.toString().startsWith(parent.toString()) ? new PathFile(parent, Paths.get(filePath), fileAttributes) : new PathFile(file, Paths.get(""), fileAttributes);
	}

	private static final String[] labels;

	// Decodes the label table used by toString
	static {
		String[] decoded = new String[4];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u000f';
		int offset = -1;
		chunks: while (true) {
			int key = 85;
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
									labels = decoded;
									break chunks;
								default:
									decoded[count++] = value;
									if ((offset += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(offset);
										continue chunks;
									}
									encoded = "";
									encodedLength = "".length();
									chunkLength = '\u000f';
									offset = -1;
									break;
							}
							key = 96;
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
								salt = 18;
								break;
							case 1:
								salt = 125;
								break;
							case 2:
								salt = 6;
								break;
							case 3:
								salt = 29;
								break;
							case 4:
								salt = 71;
								break;
							case 5:
								salt = 105;
								break;
							default:
								salt = 15;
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
