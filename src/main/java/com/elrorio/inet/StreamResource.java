package com.elrorio.inet;

import com.elrorio.Preconditions;
import com.elrorio.StreamUtils;

import java.io.InputStream;

public class StreamResource implements AutoCloseable {

    public final String name;

    public final String path;

    public final NameValueList attributes;

    public final InputStream content;

    public final NameValueList headers;

    public StreamResource(String name, String path, NameValueList attributes, InputStream content, NameValueList headers) {
        Preconditions.checkNotNull((Object) name);
        this.name = name;
        Preconditions.checkNotNull((Object) path);
        this.path = path;
        Preconditions.checkNotNull(attributes);
        this.attributes = attributes;
        Preconditions.checkNotNull(content);
        this.content = content;
        Preconditions.checkNotNull(headers);
        this.headers = headers;
    }

    public StreamResource(String name, String path, NameValueList attributes, InputStream content) {
        this(name, path, attributes, content, new NameValueList());
    }

    @Override
    public void close() {
        StreamUtils.closeQuietly(content);
    }

    @Override
    public String toString() {
        return strings_14[0] + name + '\'' + strings_14[4] + path + '\'' + strings_14[3] + attributes + strings_14[2] + content + strings_14[1] + headers + '}';
    }
    
    private final static String[] strings_14 = new String[] {
            
                    decodeString_3(xorChars_3("")),
            
                    decodeString_3(xorChars_3("")),
            
                    decodeString_3(xorChars_3("")),
            
                    decodeString_3(xorChars_3("")),
            
                    decodeString_3(xorChars_3(""))
            
    };
    
    private static char[] xorChars_3(String s) {
        char chars[] = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x0b;
        }
        return chars;
    }
    
    private static String decodeString_3(char[] s) {
        int len = s.length;
        char chars[] = s;
        for(int j = 0; len > j; j++) {
            char char_ = chars[j];
            char mask_;
            switch(j % 5) {
                case 0: mask_ = '0';
                    break;
                case 1: mask_ = 'S';
                    break;
                case 2: mask_ = '`';
                    break;
                case 3: mask_ = 'j';
                    break;
                default: mask_ = 11;
            }
            chars[j] = (char)(char_ ^ mask_);
        }
        
        return new String(chars).intern();
    
    }
    
}
