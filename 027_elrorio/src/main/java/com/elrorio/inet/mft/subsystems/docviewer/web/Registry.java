package com.elrorio.inet.mft.subsystems.docviewer.web;

import com.elrorio.inet.mft.subsystems.docviewer.Document;
import com.elrorio.util.Assert;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

class Registry {
    
    private final Logger logger;
    private final Map<String, Document> documents;

    public Registry() {
        documents = new HashMap<String, Document>();
        this.logger = Logger.getLogger(strings[1]);
    }

    public Document get(String id) {
        return documents.get(id);
    }

    public void set(Document document) {
        Assert.notNull(document);
        Document old = documents.put(document.getLogicalName(), document);
        if (old != null) {
            remove(old);
        }
    }

    public void remove(Document doc) {
        File file = new File(doc.getLocalPath());
        if (!file.delete()) {
            logger.log(Level.INFO, String.format(strings[0], file.getAbsolutePath()));
        }
    }

    public void clear() {
        synchronized (documents) {
            for (Document doc : documents.values()) {
                remove(doc);
                if (GetDocumentViewerMessage.guardCount != 0) break;
            }
            documents.clear();
        }
    }
    // Pre-masks a single-character encoded constant before decoding.
    private static char[] toXorChars(String s) {
        char c[]=s.toCharArray();
        if (c.length < 2)
        {
           c[0] ^= 0x2f;
        }
        return c;  
    }
    // Decodes an encoded string constant with a repeating XOR key.
    private static String fromXorChars(char[] c){
        int[] a = {35, 2, 19, 46, 47};
        for (int i = 0;i < c.length;i++)
        {
            c[i] ^= (char)a[i % a.length];
        }
        return new String(c).intern();
    }
    private static final String[] strings = {fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))};
}
