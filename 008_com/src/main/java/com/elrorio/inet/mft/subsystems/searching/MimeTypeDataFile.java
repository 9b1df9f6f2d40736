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

    public void write(MimetypesFileTypeMap data) throws IOException {
        throw new IOException(writeError);
    }

    public MimetypesFileTypeMap read() throws IOException {
        InputStream input = source.getInputStream();
        try {
            return new MimetypesFileTypeMap(input);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        } finally {
            IOTools.close(input);
        }
    }

    private final static String writeError = decode(decodeChars(""));

    private static char[] decodeChars(String name) {
        char[] chars = name.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x52;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; ++i) {
            switch (i % 5) {
            case 0:
                chars[i] ^= 0x46;
                break;
            case 1:
                chars[i] ^= 0x74;
                break;
            case 2:
                chars[i] ^= 0x7E;
                break;
            case 3:
                chars[i] ^= 0x28;
                break;
            default:
                chars[i] ^= 0x52;
            }
        }
        return new String(chars).intern();
    }
}
