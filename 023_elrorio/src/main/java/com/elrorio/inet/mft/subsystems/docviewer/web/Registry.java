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

    private final Logger logger = Logger.getLogger(logMessages[1]);

    private static final String[] logMessages = {
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")) 
    };

    public Registry() {}

    public Document get(String logicalName) {
        return documents.get(logicalName);
    }

    public void set(Document document) {
        Assert.notNull(document);
        Document d = documents.put(document.getLogicalName(), document);
        if (d != null) {
            remove(d);
        }
    }

    public void remove(Document document) {
        File file = new File(document.getLocalPath());
        boolean deleted = file.delete();
        if (!deleted) {
            logger.log(Level.INFO, String.format(logMessages[0], file.getAbsolutePath()));
        }
    }

    public void clear() {
        int flag = GetDocumentViewerMessage.controlFlag;
        synchronized (documents){
            for (Document document : documents.values()) {
                remove(document);
                if (flag != 0) {
                    break;
                }
            }
            documents.clear();
        }
    }

    // Prepares an obfuscated literal for decoding.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x63;
        }
        return chars;
    }

    // Decodes an obfuscated literal with a repeating five-value XOR key.
    private static String decodeXor(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 118;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 99;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
