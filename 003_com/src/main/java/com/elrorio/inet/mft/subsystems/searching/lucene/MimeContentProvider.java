package com.elrorio.inet.mft.subsystems.searching.lucene;

import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataFile;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.activation.MimetypesFileTypeMap;

public class MimeContentProvider implements FileContentProvider {

	private static final String DEFAULT_TYPE = decodeChars(stringToChars(""));
	private final MimetypesFileTypeMap mimetypesFileTypeMap;
	private final Map<String, ContentProvider> providers;

	private static final String[] lookupStrings = {
			decodeChars(stringToChars("")),
			decodeChars(stringToChars("")),
			decodeChars(stringToChars("")),
			decodeChars(stringToChars("")),
			decodeChars(stringToChars("")),
			decodeChars(stringToChars(""))
	};

	public MimeContentProvider(DataFile<MimetypesFileTypeMap> file, Map<String, ContentProvider> providers) {
		mimetypesFileTypeMap = restoreMimetypesFileTypeMap(file);
		Assert.notNull(providers);
		this.providers = providers;
	}

	public MimeContentProvider(DataFile<MimetypesFileTypeMap> file) {
		this(file, new HashMap<String, ContentProvider>());
	}

	public boolean supports(VirtualFile file) {
		String mimeType = getMimeType(file);
		return !DEFAULT_TYPE.equals(mimeType) && providers.containsKey(mimeType);
	}

	public String getContent(VirtualFile file) throws FileContentProvider.ProviderException {
		Assert.isTrue(supports(file), lookupStrings[3] + file.getPath());
		InputStream stream = null;
		try {
			stream = file.getInputStream(0L);
			ContentProvider provider = providers.get(getMimeType(file));
			return provider.getContent(stream);
		} catch (Exception e) {
			throw new ProviderException(e);
		} finally {
			IOTools.close(stream);
		}

	}

	public MimeContentProvider withProvider(String mimeType, ContentProvider provider) {
		providers.put(mimeType, provider);
		return this;
	}

	@Override
	public String toString() {
		return lookupStrings[4] + mimetypesFileTypeMap +
				lookupStrings[5] + providers + '}';
	}

	private String getMimeType(VirtualFile file) {
		return mimetypesFileTypeMap.getContentType(file.getName());
	}

	private MimetypesFileTypeMap restoreMimetypesFileTypeMap(DataFile<MimetypesFileTypeMap> file) {
		if (!file.readAllowed()) {
			logDataNotAvailable();
			return new MimetypesFileTypeMap();
		}

		try {
			return file.read();
		} catch (Exception e) {
			logRestoringMapError(e);
			return new MimetypesFileTypeMap();
		}
	}

	private void logDataNotAvailable() {
		Logger.getLogger(lookupStrings[1]).log(Level.INFO, lookupStrings[2]);
	}

	private void logRestoringMapError(Exception e) {
		Logger.getLogger(lookupStrings[1]).log(Level.WARNING, lookupStrings[0], e);
	}

	// First stage of decoding an encoded string constant.
	private static char[] stringToChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 52);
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
			case 0:  return 90;
			case 1:  return 8;
			case 2:  return 24;
			case 3:  return 54;
			default: return 52;
		}
	}

}
