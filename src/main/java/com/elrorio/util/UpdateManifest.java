package com.elrorio.util;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

public class UpdateManifest {

	private static final String prefix = decode("");
	private final UpdateFileEntry[] entries;

	public static UpdateManifest load(Path manifest) throws Exception {
		try (InputStream inputStream = Files.newInputStream(manifest)) {
			return UpdateManifestCodec.parse(inputStream);
		}
	}

	public static UpdateManifest load(URL manifest) throws Exception {
		try (InputStream inputStream = manifest.openStream()) {
			return UpdateManifestCodec.parse(inputStream);
		}
	}

	public UpdateManifest(UpdateFileEntry... entries) {
		Parameters.assertNotNull(entries);
		this.entries = entries;
	}

	public String getVersion() {
		return entries.length > 0 ?
		       entries[0].version :
		       null;
	}

	public UpdateFileEntry findEntry(String filename) {
		for (UpdateFileEntry e : entries) {
			if (e.fileName.equals(filename)) {
				return e;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return prefix + Arrays.toString(entries) + '}';
	}

	// XOR-decodes an embedded string constant
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 39;
					break;
				case 1:
					mask = 37;
					break;
				case 2:
					mask = 55;
					break;
				case 3:
					mask = 12;
					break;
				case 4:
					mask = 106;
					break;
				case 5:
					mask = 50;
					break;
				default:
					mask = 92;
					break;
			}
			chars[i] = (char) (chars[i] ^ (77 ^ mask));
		}
		return new String(chars).intern();
	}

}
