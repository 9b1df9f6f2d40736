package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.DataSource;

import java.io.IOException;
import java.io.InputStream;

import javax.activation.MimetypesFileTypeMap;

public class MimeTypeDataFile implements DataFile<MimetypesFileTypeMap> {

    private final DataSource source;

    public MimeTypeDataFile(DataSource source) {
        Assert.notNull(source);
        this.source = source;
    }

    public boolean writeAllowed() {
        return false;
    }

    public boolean readAllowed() {
        return source.readAllowed();
    }

    public void write(MimetypesFileTypeMap fileTypeMap) throws IOException {
        throw new IOException(readOnlyMessage);
    }

    public MimetypesFileTypeMap read() throws IOException {
        InputStream sourceStream = source.getInputStream();
        try {
            return new MimetypesFileTypeMap(sourceStream);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        } finally {
            IOTools.close(sourceStream);
        }
    }

    private static final String readOnlyMessage = fromXorChars(toXorChars(""));

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = ((char)(chars[0] ^ '6'));
        }
        return chars;
    }

    private static String fromXorChars(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            char characters;
            switch (i % 5) {
            case 0: // '\0'
                characters = '?';
                break;

            case 1: // '\001'
                characters = ',';
                break;

            case 2: // '\002'
                characters = 'y';
                break;

            case 3: // '\003'
                characters = '\017';
                break;

            default:
                characters = '6';
                break;
            }
            chars[i] = ((char)(chars[i] ^ characters));
        }

        return (new String(chars)).intern();
    }
}
