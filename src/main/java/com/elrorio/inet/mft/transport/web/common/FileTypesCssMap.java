package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.util.IOTools;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Properties;
import java.util.logging.Logger;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.activation.MimetypesFileTypeMap;

/**
 * Provides Mime Type based map of CSS implementation classes for different file types.
 *
 */
public class FileTypesCssMap {

    public static final String DEFAULT_CSS_CLASS = decodeString(prepareChars(""));

    private MimetypesFileTypeMap fileTypeMap = new MimetypesFileTypeMap();
    private Collection<Entry> entries = new ArrayList<Entry>();
    private Logger logger = Logger.getLogger(strings[1]);

    private static final String[] strings = {
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
    };

    public FileTypesCssMap() {
        loadResource(strings[3]);
        loadResource(strings[0]);
        loadResource(strings[2]);
    }

    public synchronized void addEntry(String CSS_class, MimeType mime) {
        entries.add(new Entry(mime, CSS_class));
    }

    private void addEntries(Properties entries) {
        Enumeration keys = entries.propertyNames();
        while (keys.hasMoreElements()) {
            String cssClass = (String) keys.nextElement();
            String mimeTypeString = entries.getProperty(cssClass);

            try {
                addEntry(cssClass, new MimeType(mimeTypeString));
            } catch (MimeTypeParseException e) {
                logger.warning(e.getMessage());
            }
        }
    }

    public String getCssClassForName(String fileName, String def) {
        try {
            String mimeTypeString = fileTypeMap.getContentType(fileName);
            return getCssClassFor(new MimeType(mimeTypeString), def);
        } catch (MimeTypeParseException e) {
            return def;
        }
    }

    public String getCssClassForMime(String mimeType, String def) {
        try {
            return getCssClassFor(new MimeType(mimeType), def);
        } catch (MimeTypeParseException e) {
            return def;
        }
    }

    public String getCssClassFor(MimeType mime, String def) {
        String result = def;
        for (Entry entry : entries) {
            if (entry.fileType.match(mime) && !entry.generalType) {
                result = entry.cssClass;
                break;
            }
        }

        return result;
    }

    private void loadResource(String resource) {
        InputStream in = null;
        try {
            in = getClass().getResourceAsStream(resource);
            if (in == null) {
                in = Thread.currentThread().getContextClassLoader().getResourceAsStream(resource);
            }
            if (in == null) {
                throw new IllegalArgumentException(resource);
            }
            Properties mimeTypes = new Properties();
            mimeTypes.load(in);
            addEntries(mimeTypes);
        } catch (Exception e) { // NOSONAR
            logger.config(strings[4] + e.getMessage());
        } finally {
            IOTools.close(in);
        }
    }

    private static char[] prepareChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x61;
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 22;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 24;
                    break;
                default:
                    key = 97;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

    public static class Entry {

        private static String GENERAL_SUBTYPE = "";

        public final MimeType fileType;

        public final String cssClass;

        public final boolean generalType;

        private Entry(MimeType fileType, String cssClass) {
            this.fileType = fileType;
            this.cssClass = cssClass;
            generalType = GENERAL_SUBTYPE.equals(fileType.getSubType());
        }
    }

}
