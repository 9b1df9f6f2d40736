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
    private static final String FILE_NAME = descramble(toScrambledChars(""));
    private static final String DEFAULT_CSS_CLASS = descramble(toScrambledChars(""));
    private static final String GENERAL_SUB_TYPE = "";
    private static MimeType2Css INSTANCE = null;
    private MimetypesFileTypeMap mimeTypes;
    private Properties cssClasses;
    private static final String messages[] = {
        descramble(toScrambledChars("")), descramble(toScrambledChars(""))
    };

    public static synchronized MimeType2Css getInstance() {
        if(INSTANCE == null)
            INSTANCE = new MimeType2Css();
        return INSTANCE;
    }

    public static String getCssClass(String fileName) {
        return getInstance().convert(fileName);
    }

    private String convert(String fileName) {
        boolean flag = WebMsg.stopAfterFirst;
        String defaultResult = null;
        try {
            String mime = mimeTypes.getContentType(fileName);
            MimeType mimeType = new MimeType(mime);
            for(Iterator iterator = cssClasses.entrySet().iterator(); iterator.hasNext();) {
                java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
                MimeType mimetype = new MimeType((String)entry.getValue());
                if(mimeType.match(mimetype)) {
                    if(isGeneralType(mimetype)) {
                        defaultResult = (String)entry.getKey();
                        if(!flag)
                            continue;
                    }
                    return (String)entry.getKey();
                }
                if(flag)
                    break;
            }

        }
        catch(MimeTypeParseException ignore) { }
        return defaultResult != null ? defaultResult : DEFAULT_CSS_CLASS;
    }

    private boolean isGeneralType(MimeType mimeType) {
        return "".equals(mimeType.getSubType());
    }

    private MimeType2Css() {
        mimeTypes = new MimetypesFileTypeMap();
        cssClasses = new Properties();
        InputStream stream = getClass().getResourceAsStream(FILE_NAME);
        if(stream == null)
            stream = Thread.currentThread().getContextClassLoader().getResourceAsStream(FILE_NAME);
        if(stream == null)
            throw new IllegalStateException(messages[1]);
        try {
            cssClasses.load(stream);
        }
        catch(IOException ex) {
            throw new IllegalStateException((new StringBuilder()).append(messages[0]).append(ex.getMessage()).toString());
        }
        finally {
            IOTools.close(stream);
        }
    }

    private static char[] toScrambledChars(String s) {
        char chars[] = s.toCharArray();
        if(chars.length < 2)
            chars[0] = (char)(chars[0] ^ 54);
        return chars;
    }

    // Decodes an XOR-masked string constant.
    private static String descramble(char chars[]) {
        for(int i = 0; i < chars.length; i++)
            chars[i] = (char)(chars[i] ^ new int[] {
                41, 13, 26, 25, 54
            }[i % 5]);

        return new String(chars).intern();
    }
}
