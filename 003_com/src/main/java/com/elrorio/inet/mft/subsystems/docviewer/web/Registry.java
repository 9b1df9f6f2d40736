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

	private final Logger logger = Logger.getLogger(messages[1]);
	private static final String[] messages = new String[]{decodeString(toXorChars("")), decodeString(toXorChars(""))};

	public Document get(String logicalName) {
		return documents.get(logicalName);
	}

	public void set(Document document) {
		Assert.notNull(document);
		Document previous = documents.put(document.getLogicalName(), document);
		if (previous != null) {
			remove(previous);
		}
	}

	public void remove(Document document) {
		File file = new File(document.getLocalPath());
		if (!file.delete()) {
			logger.log(Level.INFO, String.format(messages[0], file.getAbsolutePath()));
		}
	}

	public void clear() {
		boolean stopEarly = GetDocumentViewerMessage.stopEarly;
		synchronized (documents) {
			for (Document doc : documents.values()) {
				remove(doc);
				if (stopEarly) {
					break;
				}
			}
			documents.clear();
		}
	}
	private static char[]toXorChars(String string){char[]chars=string.toCharArray();if(chars.length<2){chars[0]=(char)(chars[0]^67);}return chars;}private static String decodeString(char[]chars){for(int i=0,n=chars.length;i<n;i++){switch(i%5){case 0:chars[i]=(char)(chars[i]^14);break;case 1:chars[i]=(char)(chars[i]^73);break;case 2:chars[i]=(char)(chars[i]^66);break;case 3:chars[i]=(char)(chars[i]^33);break;default:chars[i]=(char)(chars[i]^67);break;}}return new String(chars).intern();}
}
