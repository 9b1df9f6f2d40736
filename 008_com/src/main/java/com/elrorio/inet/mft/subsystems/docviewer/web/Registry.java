package com.elrorio.inet.mft.subsystems.docviewer.web;

import com.elrorio.inet.mft.subsystems.docviewer.Document;
import com.elrorio.util.Assert;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

class Registry {
    // XOR key for decoding the string constants
    private static final int[] constants = {27, 121, 117, 10, 64};

    private final Map<String, Document> documents = new HashMap<String, Document>();
    private final Logger logger = Logger.getLogger(strings[1]);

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
            logger.log(Level.INFO, String.format(strings[0], file.getAbsolutePath()));
        }
    }

    public void clear() {
        boolean testMode = GetDocumentViewerMessage.testMode;
        synchronized (documents) {
            Collection<Document> documents = this.documents.values();
            for (Document document: documents) {
                remove(document);
                if (testMode) {
                    break;
                }
            }
            this.documents.clear();
        }
    }

    private static final String[] strings = new String[]{
        decode(toChars("")),
        decode(toChars(""))
    };
    private static String decode(char[] data) {
        int limit = data.length;
        for(int i = 0; i < limit; ++i) {
            data[i] ^= constants[i % 5];
        }
        return new String(data).intern();
    }
    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 64;
        }
        return cs;
    }
}
