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
    private static MimeType2Css INSTANCE = null;
    private static final String FILE_NAME = decodeString(xorChars(""));
    private static final String[] messages = new String[]{decodeString(xorChars("")), decodeString(xorChars(""))};
    private static final String GENERAL_SUB_TYPE = "";
    private static final String DEFAULT_CSS_CLASS = decodeString(xorChars(""));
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
        final boolean b2 = WebMsg.branchFlag;
        String result = null;
        try {
            String mimeType = mimeTypes.getContentType(fileName);
            MimeType mt = new MimeType(mimeType);
            Iterator iter = cssClasses.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                MimeType key = new MimeType((String) entry.getValue());
                if (mt.match(key)) {
                    if (isGeneralType(key)) {
                        result = (String) entry.getKey();
                        if (!b2) {
                            continue;
                        }
                    }
                    result = (String) entry.getKey();
                    break;
                }
                if (b2) {
                    break;
                }
            }
        } catch (MimeTypeParseException e) {
            ;
        }
        if (result != null) {
            return result;
        }
        return DEFAULT_CSS_CLASS;
    }

    private boolean isGeneralType(MimeType mt) {
        return GENERAL_SUB_TYPE.equals(mt.getSubType());
    }

    private MimeType2Css() {
        InputStream is = getClass().getResourceAsStream(FILE_NAME);
        if (is == null) {
            is = Thread.currentThread().getContextClassLoader().getResourceAsStream(FILE_NAME);
        }

        if (is == null) {
            throw new IllegalStateException(messages[1]);
        } else {
            try {
                cssClasses.load(is);
                return;
            } catch (IOException ex) {
                throw new IllegalStateException(messages[0] + ex.getMessage());
            } finally {
                IOTools.close(is);
            }
        }
    }

    private static char[] xorChars(final String s) {
        char[] array = s.toCharArray();
        if (array.length < 2) {
            array[0] ^= 'Q';
        }
        return array;
    }

    private static String decodeString(final char[] array) {
        for (int i = 0; array.length > i; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 119;
                    break;
                default:
                    key = 81;
            }
            array[i] = (char) (array[i] ^ key);
        }
        return new String(array).intern();
    }
}
