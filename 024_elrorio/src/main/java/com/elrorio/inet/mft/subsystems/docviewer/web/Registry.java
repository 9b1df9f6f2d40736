package com.elrorio.inet.mft.subsystems.docviewer.web;

import com.elrorio.inet.mft.subsystems.docviewer.Document;
import com.elrorio.util.Assert;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

class Registry {
	
	private final Map<String, Document> documents = new HashMap<String, Document>();
	private final Logger logger = Logger.getLogger(strings[0]);
	
	public Registry() { }
	
	public Document get(String logicalName) {
		return documents.get(logicalName);
	}
	
	public void set(Document document) {
		Assert.notNull(document);
		Document old = documents.put(document.getLogicalName(), document);
		if (old != null) {
			remove(old);
		}
	}
	
	public void remove(Document document) {
		File file = new File(document.getLocalPath());
		if (!file.delete()) {
			logger.log(Level.INFO, String.format(strings[1], file.getAbsolutePath()));
		}
	}
	
	public void clear() {
		synchronized (documents) {
			for (Document document : documents.values()) {
				remove(document);
				if (GetDocumentViewerMessage.stopAfterFirst) {
					break;
				}
			}
			documents.clear();
		}
	}
	
	static {
		String[] str = new String[2];
		str[0] = decodeChars(stringToChars(""));
		str[1] = decodeChars(stringToChars(""));
		strings = str;
	}
	private static final String[] strings;
	
	private static char[] stringToChars(String str)
	{
		char[] chars = str.toCharArray();
		if (chars.length < 2)
		{
			chars[0] = (char) (chars[0] ^ 61);
		}
		return chars;
	}
	
	private static String decodeChars(char[] chars) {
		for(int i = 0, num = chars.length; i < num; i++) {
			chars[i] = (char) (chars[i] ^ (i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? 61 : 70) : 37) : 52) : 73));
		}
		return new String(chars).intern();
		
	}
}
