package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.database.DatabaseReader;
import com.elrorio.util.AlreadyExistsException;
import com.elrorio.util.FlowGuard;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.FileSource;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Set;

public class PersistentStringSet implements DatabaseReader {

	private final DataFile<Set<String>> entries;

	public PersistentStringSet(Path root) {
		this.entries = new ComponentFile<Set<String>>(
				new FileSource(root), new LineSetCodec());
	}

	@Override
	public String[] getEntries() throws FlowGuard {
		try {
			Set<String> existing = entries.read();
			return existing.toArray(new String[existing.size()]);
		} catch (Exception e) {
			throw FlowGuard.wrap(e);
		}
	}

	@Override
	public void addEntry(String payload) throws FlowGuard {
		try {
			Set<String> existing = entries.read();
			if (!existing.add(payload)) {
				throw new AlreadyExistsException(String.format(duplicateFormat, payload));
			}
			entries.write(existing);
		} catch (Exception e) {
			throw FlowGuard.wrap(e);
		}
	}

	@Override
	public void removeEntry(String payload) throws FlowGuard {
		try {
			Set<String> existing = entries.read();
			if (!existing.remove(payload)) {
				throw new NotFoundException();
			}
			entries.write(existing);
		} catch (Exception e) {
			throw FlowGuard.wrap(e);
		}
	}

	@Override
	public void clear() throws FlowGuard {
		try {
			entries.write(Collections.emptySet());
		} catch (IOException e) {
			throw FlowGuard.wrap(e);
		}
	}

	private static final String duplicateFormat;

	// Decodes the string constant, which is stored in encoded form.
	static {
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			chars[index] = (char) (chars[index] ^ (72 ^ mask(index)));
			index++;
		} while (index < chars.length);
		duplicateFormat = new String(chars).intern();
	}

	private static int mask(int index) {
		switch (index % 7) {
		case 0:
			return 69;
		case 1:
			return 79;
		case 2:
			return 97;
		case 3:
			return 59;
		case 4:
			return 35;
		case 5:
			return 64;
		default:
			return 110;
		}
	}
}
