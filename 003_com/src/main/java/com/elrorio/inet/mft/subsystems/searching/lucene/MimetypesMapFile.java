package com.elrorio.inet.mft.subsystems.searching.lucene;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.DataSource;

import java.io.IOException;
import java.io.InputStream;

import javax.activation.MimetypesFileTypeMap;

public class MimetypesMapFile implements DataFile<MimetypesFileTypeMap> {

	private final DataSource source;

	public MimetypesMapFile(DataSource source) {
		Assert.notNull(source);

		this.source = source;
	}

	public boolean writeAllowed() {
		return false;
	}

	public boolean readAllowed() {
		return source.readAllowed();
	}

	public void write(MimetypesFileTypeMap record) throws IOException {
		throw new IOException(readOnlyMessage);
	}

	public MimetypesFileTypeMap read() throws IOException {
		InputStream inputStream = source.getInputStream();
		try {
			return new MimetypesFileTypeMap(inputStream);
		} catch (Exception e) {
			throw IOTools.ioException(e);
		} finally {
			IOTools.close(inputStream);
		}
	}

	private static final String readOnlyMessage = decodeChars(stringToChars(""));

	// First stage of decoding an encoded string constant.
	private static char[] stringToChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 104);
		}
		return chars;
	}

	// Second stage: XORs each character with a position-dependent key.
	private static String decodeChars(char[] chars) {
		char[] decodedChars = chars;
		for (int i = 0, length = decodedChars.length; i < length; i++) {
			decodedChars[i] = (char) (decodedChars[i] ^ getKey(i));
		}
		return (new String(decodedChars)).intern();
	}

	private static int getKey(int i) {
		switch (i % 5) {
			case 0:  return 26;
			case 1:  return 90;
			case 2:  return 104;
			case 3:  return 113;
			default: return 104;
		}
	}

}
