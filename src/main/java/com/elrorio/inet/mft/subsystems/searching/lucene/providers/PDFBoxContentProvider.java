package com.elrorio.inet.mft.subsystems.searching.lucene.providers;

import com.elrorio.inet.mft.subsystems.searching.lucene.ContentProvider;

import java.io.InputStream;
import java.io.StringWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.pdfbox.pdmodel.PDDocument;
import org.pdfbox.util.PDFTextStripper;

public class PDFBoxContentProvider implements ContentProvider {

	public String getContent(InputStream inputStream) throws ProviderException {
		PDDocument pdDocument = null;
		try {
			pdDocument = PDDocument.load(inputStream);
			PDFTextStripper stripper = new PDFTextStripper();
			StringWriter writer = new StringWriter();
			stripper.writeText(pdDocument, writer);
			return writer.toString();
		} catch (Throwable t) {
			throw new ProviderException(t);
		} finally {
			close(pdDocument);
		}
	}

	private void close(PDDocument pdDocument) {
		if (pdDocument == null) return;

		try {
			pdDocument.close();
		} catch (Exception e) {
			logClosingError(e);
		}
	}

	private void logClosingError(Exception e) {
		Logger logger = Logger.getLogger(lookupStrings[1]);
		if (!logger.isLoggable(Level.WARNING)) {
			return;
		}
		logger.log(Level.WARNING, lookupStrings[0], e);
	}

	private static final String[] lookupStrings = {
			decodeChars(stringToChars("")),
			decodeChars(stringToChars(""))
	};

	// First stage of decoding an encoded string constant.
	private static char[] stringToChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 56);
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
			case 0:  return 76;
			case 1:  return 91;
			case 2:  return 101;
			case 3:  return 7;
			default: return 56;
		}
	}

}
