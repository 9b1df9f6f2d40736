package com.elrorio.inet;

import com.elrorio.util.io.BytesIo;

import com.elrorio.inet.ftp3.BaseMessage;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PathRecord extends BaseMessage implements Visitable2 {
    public static final int  FILE_TYPE    = 15;
    private final String path;
    private static final String PATH_PREFIX = decodeString(xorChars(""));

    public static BaseMessage readFrom(InputStream inputStream, String encoding) throws IOException {
        long recordId         = UInt32.readValue(inputStream);
        String path           = BytesIo.readString(inputStream, encoding);
    
        return new PathRecord(recordId, path);
    }
    
    private PathRecord(long recordId, String path) {        
        this(path);
        setRecordId(recordId);
    }

    public PathRecord(String path) {
        super(15);
    
        Assert.notNull(path);
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public void writeTo(OutputStream outputStream, String encoding) throws IOException {
        super.writeTo(outputStream, encoding);
        
        BytesIo.writeString(path, encoding, outputStream);
    }
    
    public BaseMessage accept(PathVisitor visitor) throws IOException {
        Assert.notNull(visitor);
        return visitor.visit(this);
    }
    
    @Override
    public String toString() {
        return new StringBuffer()
           .append(PATH_PREFIX)
           .append(path)
           .toString();
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1f;
        }
        return chars;
    }

    // Reverses the per-position XOR applied to the embedded strings
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 77;
                    break;
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 31;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
