package com.elrorio.inet.mft.subsystems.searching.lucene.providers;

import com.elrorio.inet.mft.subsystems.searching.lucene.ContentProvider;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class TextContentProvider implements ContentProvider {

	private final Charset charset;

	public TextContentProvider(Charset charset) {
		Assert.notNull(charset);
		this.charset = charset;
	}

	public TextContentProvider() {
		this(Charset.forName(lookupStrings));
	}

	public String getContent(InputStream inputStream) throws ProviderException {
		try {
			return IOTools.readFile(new BufferedReader(new InputStreamReader(inputStream, charset)));
		} catch (Throwable t) {
			throw new ProviderException(t);
		}
	}

	private static final String lookupStrings = decodeChars(stringToChars(""));

	// First stage of decoding an encoded string constant.
	private static char[] stringToChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 30);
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
			case 0:  return 13;
			case 1:  return 76;
			case 2:  return 36;
			case 3:  return 4;
			default: return 30;
		}
	}

}
