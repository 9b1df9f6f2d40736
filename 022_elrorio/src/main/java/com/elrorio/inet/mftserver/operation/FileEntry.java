package com.elrorio.inet.mftserver.operation;

import com.elrorio.filetransfer.FileTransferRemoteFile;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.Parameters;

import java.nio.file.Files;
import java.nio.file.Path;

public class FileEntry {
	public final String name;
	public final String path;
	public final String parentPath;
	public final long modifiedTime;
	public final long size;
	public final boolean directory;
	public boolean present;
	public boolean changed;

	public static FileEntry fromPath(Path path) throws Exception {
		String name = path.getFileName().toString();
		String localPath = path.toAbsolutePath().toString();
		String parentPath = path.toAbsolutePath().getParent().toString();
		long modifiedTime = Files.getLastModifiedTime(path).toMillis();
		long size = Files.isDirectory(path) ? 0 : Files.size(path);

		return new FileEntry(name, localPath, parentPath, modifiedTime, size, Files.isDirectory(path), false, false);
	}

	public static FileEntry fromRemoteFile(String remoteDirectory, FileTransferRemoteFile remoteFile) {
		return new FileEntry(VfsPaths.baseName(remoteFile.getFilename()),
				remoteFile.getFilename().startsWith(VfsPaths.separator()) ? remoteFile.getFilename() : VfsPaths.resolve(remoteDirectory,
						remoteFile.getFilename()),
				remoteFile.getFilename().startsWith(VfsPaths.separator()) ? VfsPaths.parent(remoteFile.getFilename()) : remoteDirectory,
				remoteFile.getFileDate().getTime(), remoteFile.getFilesize(), remoteFile.isDirectory(), false, false);
	}

	public FileEntry(String name, String path, String parentPath, long modifiedTime, long size, boolean directory, boolean present, boolean changed) {
		Parameters.assertNotNull(name);
		this.name = name;
		Parameters.assertNotNull(path);
		this.path = path;
		Parameters.assertNotNull(parentPath);
		this.parentPath = parentPath;
		this.modifiedTime = modifiedTime;
		this.size = size;
		this.directory = directory;
		this.present = present;
		this.changed = changed;
	}

	public boolean differsFrom(FileEntry arrivalEntry) {
		return this.modifiedTime != arrivalEntry.modifiedTime || this.size != arrivalEntry.size || (this.directory ^ arrivalEntry.directory);
	}

	@Override
	public String toString() {
		int g = FileListing.getInitFlag();
		final StringBuilder sb = new StringBuilder();
		sb.append(text(7)).append(name).append('\'').append(text(3)).append(path).append('\'').append(text(0)).append(parentPath).append('\'').append(text(5)).append(modifiedTime).append(text(2)).append(size).append(text(4)).append(directory)
				.append(text(6)).append(present).append(text(1)).append(changed).append('}');
		final String sel = sb.toString();
		if (g == 0) {
			Parameters.setFlags(new int[5]);
		}
		return sel;
	}

	private static final String[] strings;
	static {
		String[] decoded = new String[8];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0013';
		int offset = -1;
		outer:
		while (true) {
			int seed = 9;
			offset++;
			String chunk = encoded.substring(offset, offset + chunkLength);
			// -1 while reading the first block, 0 while reading the second one
			int phase = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int index = 0;
				do {
					chars[index] = (char) (chars[index] ^ (seed ^ (index % 7 == 0 ? 28 : index % 7 == 1 ? 25 : index % 7 == 2 ? 92 : index % 7 == 3 ? 107 : index % 7 == 4 ? 69 : index % 7 == 5 ? 34 : 121)));
					index++;
				} while (index < chars.length);
				String value = new String(chars).intern();
				if (phase == 0) {
					decoded[count++] = value;
					if ((offset += chunkLength) >= encodedLength) {
						strings = decoded;
						break outer;
					}
					chunkLength = encoded.charAt(offset);
				} else {
					decoded[count++] = value;
					if ((offset += chunkLength) < encodedLength) {
						chunkLength = encoded.charAt(offset);
						continue outer;
					}
					encoded = "";
					encodedLength = "".length();
					chunkLength = '\b';
					offset = -1;
				}
				seed = 15;
				offset++;
				chunk = encoded.substring(offset, offset + chunkLength);
				phase = 0;
			}
		}
	}

	private static String text(final int n) {
		return strings[n];
	}
}
