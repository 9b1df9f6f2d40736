package com.elrorio.util.io.xml;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataWriter;

import java.beans.PersistenceDelegate;
import java.beans.XMLEncoder;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class XMLDataWriter<T> implements DataWriter<T> {
    @Override
    public void write(T object, OutputStream output) throws IOException {
        String persistenceContext = XMLDataWriter.getPersistenceContext();
        XMLEncoder encoder = new XMLEncoder(output);
        try {
            applyDelegates(encoder);
            encoder.writeObject(object);
            encoder.flush();
        } finally {
            closeEncoder(encoder);
        }
        if (persistenceContext != null) {
            return;
        }
        Parameters.setFlagged(!Parameters.isChecked());
    }

    private void applyDelegates(XMLEncoder encoder) {
        String pc = XMLDataWriter.getPersistenceContext();
        Iterator iter = XMLDataWriter.delegates.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            encoder.setPersistenceDelegate((Class) entry.getKey(), (PersistenceDelegate) entry.getValue());
            if (pc == null)
                break;
        }
    }

    private void closeEncoder(XMLEncoder encoder) {
        try {
            if (encoder == null) {
                return;
            }
            encoder.close();
        } catch (Exception e) {
            logError(e);
        }
    }

    private void logError(Exception exception) {
        Logger.getLogger(XMLDataWriter.logMessages[0]).log(Level.WARNING, XMLDataWriter.logMessages[1], exception);
    }

    private static final Map<Class, PersistenceDelegate> delegates = new HashMap<Class, PersistenceDelegate>();
    private static String persistenceContext;
    private static final String[] logMessages;
    static {
        // Decodes the packed logger strings.
        String[] as = new String[2];
        XMLDataWriter.setPersistenceContext("");
        String s = "";
        int n = "".length();
        char c = '\u000f';
        int i = -1;
        int j = 0;
        do {
            i++;
            char[] ac = s.substring(i, i + c).toCharArray();
            int l = 0;
            do {
                int key;
                switch (l % 7) {
                    case 0: key = 122; break;
                    case 1: key = 89; break;
                    case 2: key = 16; break;
                    case 3: key = 31; break;
                    case 4: key = 38; break;
                    case 5: key = 17; break;
                    default: key = 62; break;
                }
                ac[l] = (char) (ac[l] ^ (60 ^ key));
                l++;
            } while (l < ac.length);
            as[j++] = new String(ac).intern();
            if((i += c) >= n)
                break;
            c = s.charAt(i);
        } while (true);
        logMessages = as;
    }

    public static synchronized void registerDelegate(Class clazz, PersistenceDelegate pDel) {
        XMLDataWriter.delegates.put(clazz, pDel);
    }

    public static synchronized void unregisterDelegate(Class clazz) {
        XMLDataWriter.delegates.remove(clazz);
    }

    public static void setPersistenceContext(String string) {
        XMLDataWriter.persistenceContext = string;
    }

    public static String getPersistenceContext() {
        return XMLDataWriter.persistenceContext;
    }
}
