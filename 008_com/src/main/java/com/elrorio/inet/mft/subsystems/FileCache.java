package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Assert;
import com.elrorio.util.FileTools;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.FileSource;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileCache {

	private static final String[] s = {
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")), };

	private final File directory;

	private final DataCodec<CachedComponent> codec;

	private final int maxSize;

	private final Map<String, CachedComponent> entries;

	private final Logger logger;

	public FileCache(File directory, DataCodec<CachedComponent> codec,
			int maxSize) {
		Assert.notNull(directory);
		this.directory = directory;
		Assert.notNull(codec);
		this.codec = codec;
		Assert.greater(maxSize, 0L, s[1]);
		this.maxSize = maxSize;
		entries = new ConcurrentHashMap<String, CachedComponent>();
		logger = Logger.getLogger(s[2]);
	}

	public CachedComponent getEntry(String name) {
		CachedComponent entry = entries.get(name);
		if (entry == null) {
			entry = loadEntry(name);
		}
		return entry;
	}

	public void putEntry(String name, CachedComponent entry) {
		// entries above the size limit are written to disk instead of memory
		if (entry.size() > maxSize) {
			storeEntry(name, entry);
			if (ConfigFlags.mode == 0) {
				return;
			}
		}
		entries.put(name, entry);
	}

	public void removeEntry(String name) {
		entries.remove(name);
		deleteEntry(name);
	}

	private CachedComponent loadEntry(String name) {
		try {
			File file = fileFor(name);
			return new ComponentFile<CachedComponent>(new FileSource(file),
					codec).read();
		} catch (IOException ex) {
			logWarning(s[4], ex);
			return new CachedComponent();
		}
	}

	private void storeEntry(String name, CachedComponent entry) {
		try {
			File file = fileFor(name);
			new ComponentFile<CachedComponent>(new FileSource(file), codec)
					.write(entry);
		} catch (IOException ex) {
			logWarning(s[0], ex);
			entries.put(name, entry);
		}
	}

	private void deleteEntry(String name) {
		try {
			FileTools.deleteFile(fileFor(name));
		} catch (IOException ex) {
			logWarning(s[3], ex);
		}
	}

	private File fileFor(String name) {
		return new File(directory, name);
	}

	private void logWarning(String message, IOException ex) {
		if (logger.isLoggable(Level.WARNING)) {
			logger.log(Level.WARNING, message, ex);
		}
	}

	private static char[] toChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 23);
		}
		return chars;
	}

	private static String decode(char[] chars) {
		int i = 0;
		for (int len = chars.length; i < len; i++) {
			switch (i % 5) {
			case 0:
				chars[i] = (char) (chars[i] ^ 88);
				continue;
			case 1:
				chars[i] = (char) (chars[i] ^ 74);
				continue;
			case 2:
				chars[i] = (char) (chars[i] ^ 121);
				continue;
			case 3:
				chars[i] = (char) (chars[i] ^ 5);
				continue;
			}

			chars[i] = (char) (chars[i] ^ 23);
		}
		return new String(chars).intern();
	}
}
