package com.elrorio.inet.util;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class
FileOutputStream
        extends OutputStream
    {
// Fields ___________________________________________________

    protected final RandomAccessFile file;

// Statics __________________________________________________

    private static final String accessMode =
            xorDecode(toXorChars(""));

// Public constructors ______________________________________

    public
    FileOutputStream(String fileName, long offset)
            throws IOException
        {
        this(new File(fileName), offset);
        }

    public
    FileOutputStream(File file, long offset)
            throws IOException
        {
        Assert.notNull(file);
        this.file = new RandomAccessFile(file, accessMode);
        try
            {
            this.file.seek(offset);
            this.file.setLength(offset);
            }
        catch (IOException e)
            {
            close();
            throw e;
            }
        }

// Public instance methods __________________________________

    public void close()
        {
        IOTools.close(file);
        }

    public void write(int b) throws IOException
        {
        file.write(b);
        }

    public void write(byte[] b, int off, int len) throws IOException
        {
        file.write(b, off, len);
        }

// Private static methods ___________________________________

    private static char[] toXorChars(String decoded)
        {
        char[] chars = decoded.toCharArray();
        if (chars.length < 2)
            {
            // single-character strings get an extra XOR
            chars[0] ^= '=';
            }
        return chars;
        }

    // XORs each character with a repeating five-character key
    private static String xorDecode(char[] encoded)
        {
        int index = 0;
        for (int length = encoded.length; length > index; ++index)
            encoded[index] ^= (index % 5 == 0) ? '\u0013' : ((index % 5 == 1) ? '\u0013' :
                ((index % 5 == 2) ? ':' : ((index % 5 == 3) ? '?' : '=')));
        return new String(encoded).intern();
        }

    }
