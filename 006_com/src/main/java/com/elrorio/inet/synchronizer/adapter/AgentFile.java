package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.synchronizer.operation.agent.AgentSession;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.LimitedInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.List;
import java.util.logging.Logger;

public class AgentFile extends File {

	final AgentSession agent;
	final String basePath;
	final String relativeFilePath;
	private final String fullPath;
	final Logger logger;

	public static File forPath(AgentSession agent, String fullPath, Logger logger) {
		BasicFileAttributes attributes = attributesOf(agent, fullPath);
		return new AgentFile(agent, fullPath, "", attributes, logger);
	}

	public static File forResolvedPath(AgentSession agent, String resolvedPath, Logger logger) {
		BasicFileAttributes attributes = attributesOf(agent, resolvedPath);
		return new AgentFile(agent, resolvedPath, "", attributes, logger);
	}

	private static BasicFileAttributes attributesOf(AgentSession agent, String resolvedPath) {
		if (VfsPaths.isRoot(resolvedPath)) {
			return File.Attributes.attributesFor(File.Type.DIRECTORY, 0, 0);
		}
		try {
			FileInfo2 fileInfo = agent.getFileInfo(resolvedPath);
			return File.Attributes.attributesFor(fileInfo.isDirectory() ? File.Type.DIRECTORY : File.Type.REGULAR, fileInfo.lastModified, fileInfo.size);
		} catch (Exception ignored) {
			return File.Attributes.NULL;
		}
	}

	public AgentFile(AgentSession agent, String basePath, String relativeFilePath, BasicFileAttributes attributes, Logger logger) {
		super(attributes);
		Parameters.assertNotNull(agent);
		this.agent = agent;
		Parameters.assertNotNull(basePath);
		this.basePath = VfsPaths.resolve(VfsPaths.emptyPath(), basePath);
		Parameters.assertNotNull(relativeFilePath);
		this.relativeFilePath = relativeFilePath;
		this.fullPath = VfsPaths.resolve(this.basePath, this.relativeFilePath);
		Parameters.assertNotNull(logger);
		this.logger = logger;
	}

	@Override
	public void close() {}

	@Override
	public String path() {
		return fullPath;
	}

	@Override
	public String relativePath() {
		return relativeFilePath;
	}

	@Override
	public String name() {
		String fileName = VfsPaths.baseName(fullPath);
		return fileName.isEmpty() ? "" : fileName;
	}

	@Override
	public boolean supportsResume() {
		return true;
	}

	@Override
	public File resolveFile(String resolvedPath) {
		return childFile(basePath, resolvedPath);
	}

	@Override
	public File relativeResolveFile(String resolvedPath) {
		return childFile(path(), resolvedPath);
	}

	@Override
	public String resolveRelativePath(String resolvedPath) {
		return VfsPaths.resolve(path(), resolvedPath);
	}

	@Override
	public AgentFile parent() {
		if (VfsPaths.isRoot(fullPath)) {
			return null;
		}
		String parentPath = VfsPaths.parent(fullPath);
		return new AgentFile(agent, parentPath, "", attributesOf(agent, parentPath), logger);
	}

	@Override
	public void createDirectory() throws IOException {
		try {
			agent.makeDirectory(path());
		} catch (Exception e) {
			throw wrap(e);
		}
	}

	@Override
	public AgentFile rename(String newName) throws IOException {
		try {
			String parentPath = VfsPaths.parent(fullPath);
			agent.rename(fullPath, newName);
			return new AgentFile(agent, parentPath, newName, attributes, logger);
		} catch (Exception e) {
			throw wrap(e);
		}
	}

	@Override
	public void delete() throws IOException {
		try {
			agent.delete(fullPath, true);
		} catch (Exception e) {
			throw wrap(e);
		}
	}

	@Override
	public String toString() {
		return new StringBuilder()
			.append(strings[6]).append(fullPath).append('\'')
			.append(strings[5]).append(basePath).append('\'')
			.append(strings[0]).append(relativeFilePath).append('\'')
			.append(strings[3]).append(attributes)
			.append(strings[1]).append(agent)
			.append('}')
			.toString();
	}

	@Override
	public DirectoryStream<File> directoryStream() throws IOException {
		try {
			List directoryListing = agent.listDirectory(path());
			return new RemoteDirectoryStream2(this, directoryListing);
		} catch (Exception e) {
			throw wrap(e);
		}
	}

	@Override
	public InputStream inputStream() throws IOException {
		try {
			return agent.openInputStream(fullPath, 0);
		} catch (Exception e) {
			throw wrap(e);
		}
	}

	@Override
	protected InputStream sectionInputStream(long startingPos, long length) throws IOException {
		try {
			return new LimitedInputStream(agent.openInputStream(fullPath, startingPos), length, true);
		} catch (Exception e) {
			throw wrap(e);
		}
	}

	@Override
	public OutputStream outputStream(long startPos, long endPos, boolean truncate, FileTime attributes) throws IOException {
		try {
			return agent.openOutputStream(fullPath, startPos, truncate);
		} catch (Exception e) {
			throw wrap(e);
		}
	}

	@Override
	protected void updateLastModifiedTime(FileTime lastModifiedTime) throws IOException {
		try {
			agent.setLastModified(fullPath, lastModifiedTime.toInstant().toEpochMilli());
		} catch (Exception e) {
			throw wrap(e);
		}
	}

	@Override
	protected boolean supports(Checksum checksum) {
		return true;
	}

	@Override
	protected boolean supportsSectional(Checksum checksum) {
		return true;
	}

	@Override
	protected byte[] checksum(Checksum checksum) throws Exception {
		switch (checksum) {
			case CRC32:
				return agent.checksum(fullPath, ActionKind.CRC32);
			case SHA1:
				return agent.checksum(fullPath, ActionKind.SHA1);
			case MD5:
				return agent.checksum(fullPath, ActionKind.MD5);
			default:
				throw new IllegalArgumentException(String.format(strings[2], checksum.name()));
		}
	}

	@Override
	protected byte[] sectionalChecksum(Checksum checksum, long sliceLength) throws IOException {
		try {
			switch (checksum) {
				case CRC32:
					return agent.sectionalChecksum(fullPath, ActionKind.CRC32, sliceLength);
				case SHA1:
					return agent.sectionalChecksum(fullPath, ActionKind.SHA1, sliceLength);
				case MD5:
					return agent.sectionalChecksum(fullPath, ActionKind.MD5, sliceLength);
				default:
					throw new IllegalArgumentException(String.format(strings[2], checksum.name()));
			}
		} catch (Exception e) {
			throw wrap(e);
		}
	}

	@Override
	protected byte[] sectionChecksum(Checksum checksum, long startPos, long endPos) throws IOException {
		try {
			switch (checksum) {
				case CRC32:
					return agent.sectionChecksum(fullPath, startPos, endPos, ActionKind.CRC32);
				case SHA1:
					return agent.sectionChecksum(fullPath, startPos, endPos, ActionKind.SHA1);
				case MD5:
					return agent.sectionChecksum(fullPath, startPos, endPos, ActionKind.MD5);
				default:
					throw new IllegalArgumentException(String.format(strings[4], checksum.name()));
			}
		} catch (Exception e) {
			throw wrap(e);
		}
	}

	@Override
	protected void updateAttributes() {
		BasicFileAttributes updatedAttributes = attributesOf(agent, path());
		if (updatedAttributes != File.Attributes.NULL) {
			attributes = updatedAttributes;
		}
	}

	protected File childFile(String basePath, String relativePath) {
		String resolvedPath = VfsPaths.resolve(basePath, relativePath);
		BasicFileAttributes attributes = attributesOf(agent, resolvedPath);
		return new AgentFile(agent, basePath, relativePath, attributes, logger);
	}

	private static final String[] strings;

	// Decodes the string table used by toString() and the checksum error messages.
	static {
		String[] decoded = new String[7];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0010';
		int offset = -1;
		outer:
		while (true) {
			int seed = 15;
			offset++;
			String chunk = encoded.substring(offset, offset + chunkLength);
			int stage = -1;
			while (true) {
				int currentStage = stage;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int position = 0;
				int currentSeed = seed;
				boolean ready = charCount > 1;
				while (true) {
					if (ready) {
						if (charCount <= position) {
							String value = new String(chars).intern();
							switch (currentStage) {
								case 0:
									decoded[count++] = value;
									if ((offset += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(offset);
										break;
									}
									strings = decoded;
									break outer;
								default:
									decoded[count++] = value;
									if ((offset += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(offset);
										continue outer;
									}
									encoded = "";
									encodedLength = "".length();
									chunkLength = '\f';
									offset = -1;
									break;
							}
							seed = 81;
							offset++;
							chunk = encoded.substring(offset, offset + chunkLength);
							stage = 0;
							break;
						}
						ready = false;
						continue;
					}
					int keySeed = currentSeed;
					char[] target = chars;
					int index = position;
					while (true) {
						int keyPart;
						switch (position % 7) {
							case 0:
								keyPart = 54;
								break;
							case 1:
								keyPart = 9;
								break;
							case 2:
								keyPart = 47;
								break;
							case 3:
								keyPart = 24;
								break;
							case 4:
								keyPart = 49;
								break;
							case 5:
								keyPart = 81;
								break;
							default:
								keyPart = 54;
								break;
						}
						target[index] = (char) (target[index] ^ (keySeed ^ keyPart));
						position++;
						if (currentSeed != 0) {
							ready = true;
							break;
						}
						keySeed = currentSeed;
						target = chars;
						index = currentSeed;
					}
				}
			}
		}
	}
}
