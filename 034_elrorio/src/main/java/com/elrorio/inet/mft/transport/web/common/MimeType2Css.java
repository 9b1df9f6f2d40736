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
    private static final String DEFAULT_CSS_CLASS = decode(toChars(""));
    private static final String FILE_NAME = decode(toChars(""));
    private static final String GENERAL_SUB_TYPE = "";
    private static MimeType2Css INSTANCE = null;

    private MimetypesFileTypeMap mimeTypes = new MimetypesFileTypeMap();
    private Properties cssClasses = new Properties();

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
        int i = WebMsg.counter;
        String cssClass = null;
        try {
            String mimeTypeStr = mimeTypes.getContentType(fileName);
            MimeType mimeType = new MimeType(mimeTypeStr);
            Iterator it = cssClasses.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                MimeType cssEntryMimeType = new MimeType((String) entry.getValue());
                if (mimeType.match(cssEntryMimeType)) {
                    if (isGeneralType(cssEntryMimeType)) {
                        // a general match is remembered, a more specific one may still follow
                        cssClass = (String) entry.getKey();
                        if (i == 0) {
                            continue;
                        }
                    }
                    return (String) entry.getKey();
                }

	            if (i != 0) {
	                break;
	            }
            }
        } catch (MimeTypeParseException e) {
            // falls back to the default class
        }
        return cssClass != null ? cssClass : DEFAULT_CSS_CLASS;
    }

    private boolean isGeneralType(MimeType mimeType) {
        return GENERAL_SUB_TYPE.equals(mimeType.getSubType());
    }

    private MimeType2Css() {
        InputStream is = getClass().getResourceAsStream(FILE_NAME);
        if (is == null) {
            is = Thread.currentThread().getContextClassLoader().getResourceAsStream(FILE_NAME);
        }
        if (is == null) {
            throw new IllegalStateException(
                    messages[1]);
        }
        try {
            cssClasses.load(is);
        } catch (IOException e) {
            throw new IllegalStateException(messages[0] + e.getMessage());
        } finally {
            IOTools.close(is);
        }
    }

    private static final String[] messages = new String[] { decode(toChars("")),
            decode(toChars("")) };

    private static char[] toChars(String x) {
        char chars[] = x.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '}');
        }
        return chars;
    }

    private static String decode(char[] s) {
        int k = 0;
        for (int cnt = s.length; k < cnt; k++) {
            s[k] = (char) (s[k] ^ (k % 5 != 0 ? k % 5 != 1 ? k % 5 != 2 ? k % 5 != 3 ? '}' : 'j' : '\007' : '`' : 'J'));
        }

        return (new String(s)).intern();
    }

}
