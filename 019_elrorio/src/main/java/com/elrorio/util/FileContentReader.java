package com.elrorio.util;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileContentReader extends Transformer<File, String> {
    
    private static final String[] readerStrings;

    private final String encoding;
    private final boolean rethrowErrors;
    
    public FileContentReader(String encoding, boolean rethrowErrors) {
        this.encoding = encoding;
        this.rethrowErrors = rethrowErrors;
    }
    
    @Override
    public String evaluate(File file) {
        try {
            String s = FileReader.read(file, encoding);
            return s != null ? s : "";
        } catch (Exception e) {
            return handleError(e);
        }
    }
    
    private String handleError(Exception e) {
        if (rethrowErrors) {
            throw new RuntimeException(e);
        }
        Logger.getLogger(readerStrings[1]).log(Level.WARNING, readerStrings[0], e);
        return "";
    }

    // Decodes the packed string table used by this class.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '%';
        int position = -1;
        while (true) {
            ++position;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int slot = index % 7;
                char mask = slot != 0 ? (slot != 1 ? (slot != 2 ? (slot != 3 ? (slot != 4 ? (slot != 5 ? 'w' : '<') : '0') : ']') : '\u0007') : 'E') : 'N';
                chars[index] = (char) (chars[index] ^ (43 ^ mask));
                ++index;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            break;
        }
        readerStrings = decoded;
    }
}
