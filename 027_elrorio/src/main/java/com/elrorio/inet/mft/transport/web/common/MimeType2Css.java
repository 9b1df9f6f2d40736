package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.activation.MimetypesFileTypeMap;

public class MimeType2Css {

	private static final String FILE_NAME = fromXorChars(toXorChars(""));

	private MimetypesFileTypeMap mimeTypes;
	private Properties cssClasses;

	private static MimeType2Css INSTANCE = null;
	private static final String GENERAL_SUB_TYPE = "";
	private static final String DEFAULT_CSS_CLASS = fromXorChars(toXorChars(""));


	public static synchronized MimeType2Css getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new MimeType2Css();
		}
		return INSTANCE;
	}


	public static String getCssClass(String fileName) {
		return getInstance().convert(fileName);
	}


	private String convert(String fileName) {

		String mimeType = null;
		String cssClass = null;
		try {
			mimeType = mimeTypes.getContentType(fileName);
			MimeType mime = new MimeType(mimeType);

			for (Iterator pairs = cssClasses.entrySet().iterator(); pairs.hasNext(); ) {

				Map.Entry pair = (Map.Entry)pairs.next();

				MimeType candidate = new MimeType((String)pair.getValue());

				if (mime.match(candidate)) {
					cssClass = (String)pair.getKey();

					if (isGeneralType(candidate))
						continue;

					return cssClass;
				}
			}
		} catch (MimeTypeParseException e) {

		}
		return cssClass != null ? cssClass : DEFAULT_CSS_CLASS;
	}

	private boolean isGeneralType(MimeType type) {
		return GENERAL_SUB_TYPE.equals(type.getSubType());
	}

	private MimeType2Css() {
		mimeTypes = new MimetypesFileTypeMap();
		cssClasses = new Properties();

		InputStream in = getClass().getResourceAsStream(FILE_NAME);
		if (in == null) {
			in = Thread.currentThread().getContextClassLoader().getResourceAsStream(FILE_NAME);
		}

		if (in == null) {
			throw new IllegalStateException(messages[1]);
		}

		try {
			cssClasses.load(in);
		} catch (IOException e) {

			throw new IllegalStateException(messages[0]+e.getMessage());
		} finally {
			IOTools.close(in);
		}
	}


	private static final String[] messages = {
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars(""))
	};

	// Decodes the encoded string constants of this class.
	private static char[] toXorChars(String in) {
		char[] xorStrs = in.toCharArray();
		if (xorStrs.length < 2) {
			xorStrs[0] ^= 0x64;
		}
		return xorStrs;
	}

	private static String fromXorChars(char[] xorStrs) {
		int length = xorStrs.length;
		for (int i=0; i<length; i++) {
			switch(i % 5) {
				case 0:
					xorStrs[i] = (char)(xorStrs[i] ^ 86);
					break;
				case 1:
					xorStrs[i] = (char)(xorStrs[i] ^ 118);
					break;
				case 2:
					xorStrs[i] = (char)(xorStrs[i] ^ 69);
					break;
				case 3:
					xorStrs[i] = (char)(xorStrs[i] ^ 64);
					break;
				default:
					xorStrs[i] = (char)(xorStrs[i] ^ 100);
					break;
			}
		}
		return (new String(xorStrs)).intern();
	}
}
