package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.DataSource;

import java.io.IOException;
import java.io.InputStream;

import javax.activation.MimetypesFileTypeMap;

public class MimeTypeDataFile implements DataFile<MimetypesFileTypeMap> {

    //~ Instance fields

    private final DataSource source;

    //~ Constructors

    public MimeTypeDataFile(DataSource source) {
        Assert.notNull(source);
        this.source = source;
    }

    //~ Methods

    public boolean writeAllowed() {
        return false;
    }

    public boolean readAllowed() {
        return source.readAllowed();
    }

    public void write(MimetypesFileTypeMap value) throws IOException {
        throw new IOException(strings);
    }

    public MimetypesFileTypeMap read() throws IOException {
        final InputStream in = source.getInputStream();
        try {
            return new MimetypesFileTypeMap(in);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        } finally {
            IOTools.close(in);
        }
    }

    //~ Static varbles/initializers

    private static final String strings = decodeString(toChars(""));

    // Decodes the XOR-masked string constant.
    private static char[] toChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2c;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 57;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 1;
                    break;
                default:
                    key = 44;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
