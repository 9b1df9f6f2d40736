package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.web.UiThemeData;
import com.elrorio.inet.gateway.operation.web.UiThemeRepository;
import com.elrorio.util.ArrayUtil;
import com.elrorio.util.Preconditions;
import com.elrorio.util.OperationException;

import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * a directory-backed {@link UiThemeRepository} that lists subdirectory names, excluding two
 * reserved directory names and skipping files.
 * The entry list is cached on first read and reused; no theme or selection
 * persistence is supported
 *
 */

public class DirectoryNameSource implements UiThemeRepository {

	private static final DirectoryStream.Filter<Path> directoryFilter = path -> {
		String name = path.getFileName().toString();

		if (!Files.isDirectory(path)) {
			return false;
		}

		return !DirectoryNameSource.excludedNames[1].equalsIgnoreCase(name) && !DirectoryNameSource.excludedNames[0].equalsIgnoreCase(name);
	};

	private final Path directory;
	private final String defaultName;
	private final AtomicReference<String[]> cachedEntries;

	public DirectoryNameSource(Path directory, String defaultName) {
		Preconditions.checkNotNull(directory);
		this.directory = directory;

		Preconditions.checkNotNull((Object) defaultName);
		this.defaultName = defaultName;
		cachedEntries = new AtomicReference<>();
	}

	@Override
	public String[] listEntries() throws OperationException {
		String[] output = cachedEntries.get();
		if (output != null) {
			return output;
		}

		try {
			List<String> dirs = new ArrayList<>();
			try (DirectoryStream<Path> paths = Files.newDirectoryStream(directory, directoryFilter)) {
				for (Path p : paths) {
					dirs.add(p.getFileName().toString());
				}
			}

			output = dirs.toArray(new String[0]);
			cachedEntries.set(output);

			return output;
		} catch (Exception e) {
			throw OperationException.wrap(e);
		}
	}

	@Override
	public boolean exists(String name) {
		try {
			return ArrayUtil.contains(listEntries(), name);
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public String defaultEntry() {
		try {
			if (exists(defaultName)) {
				return defaultName;
			}
			return listEntries()[0];
		} catch (Exception e) {
			return defaultName;
		}
	}

	@Override
	public void setTheme(UiThemeData t) throws OperationException {
	}

	@Override
	public void setSelection(String name) throws OperationException {
	}

	/**
	 * Unpacks XOR-masked names; the first entry has the given length, every
	 * following entry is preceded by a char holding its length.
	 */
	private static String[] unpackNames(String packed, int firstLength, int count) {
		String[] names = new String[count];
		int index = 0;
		int offset = 0;
		int length = firstLength;
		while (true) {
			char[] chars = packed.substring(offset, offset + length).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] ^= 20 ^ mask(i);
			}
			names[index++] = new String(chars).intern();
			offset += length;
			if (offset >= packed.length()) {
				return names;
			}
			length = packed.charAt(offset);
			offset++;
		}
	}

	private static int mask(int position) {
		switch (position % 7) {
			case 0:
				return 103;
			case 1:
				return 34;
			case 2:
				return 65;
			case 3:
				return 70;
			case 4:
				return 40;
			case 5:
				return 126;
			default:
				return 126;
		}
	}

	private static final String[] excludedNames = unpackNames("", 5, 2);
}
