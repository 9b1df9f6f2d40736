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

    private static final String FILE_NAME, DEFAULT_CSS_CLASS;
    private static final String GENERAL_SUB_TYPE = "";

    private static MimeType2Css INSTANCE = null;
    private MimetypesFileTypeMap mimeTypes = new MimetypesFileTypeMap();
    private Properties cssClasses = new Properties();

    static {
        DEFAULT_CSS_CLASS = decode(prepare(""));
        FILE_NAME = decode(prepare(""));
    }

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
        int counter = WebMsg.sharedCounter;
        String result = null;
        try {
            String mimetype = mimeTypes.getContentType(fileName);
            MimeType contentType = new MimeType(mimetype);
            for (Iterator iter = cssClasses.entrySet().iterator(); iter.hasNext(); ) {
                Map.Entry entry = (Map.Entry) iter.next();
                MimeType classMimeType = new MimeType((String) entry.getValue());
                if (contentType.match(classMimeType)) {
                    // a general type is only a fallback; keep looking for a specific match
                    if (isGeneralType(classMimeType)) {
                        result = (String) entry.getKey();
                        if (counter == 0) {
                            continue;
                        }
                    }
                    result = (String) entry.getKey();
                    break;
                }
                if (counter != 0) {
                    break;
                }
            }

        } catch (MimeTypeParseException e) {
        }

        return result != null ? result : DEFAULT_CSS_CLASS;
    }

    private boolean isGeneralType(MimeType classMimeType) {
        return GENERAL_SUB_TYPE.equals(classMimeType.getSubType());
    }

    private final static String[] messages = {
            decode(prepare("")),
            decode(prepare(""))
    };

    private MimeType2Css() {
        InputStream inputStream = getClass().getResourceAsStream(FILE_NAME);
        if (inputStream == null) {
            inputStream = Thread.currentThread().getContextClassLoader().getResourceAsStream(FILE_NAME);
        }
        if (inputStream == null) {
            throw new IllegalStateException(messages[1]);
        }
        try {
            cssClasses.load(inputStream);
        } catch (IOException e) {
            throw new IllegalStateException(messages[0] + e.getMessage());
        } finally {
            IOTools.close(inputStream);
        }
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= '\030';
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            chars[i] ^= new char[]{'$', '\027', '\005', '\022', '\030'}[i % 5];
        }
        return new String(chars).intern();
    }
}
