package com.elrorio.util.io;

import com.elrorio.inet.Message;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

import java.io.IOException;
import java.io.InputStream;

/**
 * The {@code LineInputStream} class wraps a {@code LineReader} and store the data to an inner cache avoiding direct
 * reads from the {@code LineReader}.
 *
 */
public class LineInputStream extends InputStream {


    private final LineReader base;
    private final String charset;
    private final String eol;

    private byte[] buffer;
    private int index;

    /**
     * Creates an instance.
     *
     * @param base line reader.
     * @param charset charset to encode lines to be stored in the cache.
     * @param eol end of line label to be added for each line.
     */
    public LineInputStream(LineReader base, String charset, String eol) {

        Assert.notNull(base);

        this.base = base;

        Assert.isValidString(charset);

        this.charset = charset;

        Assert.notNull(eol);

        this.eol = eol;
    }

    public int available() throws IOException {
        return (buffer != null) ? (buffer.length - index) : 0;
    }

    public int read() throws IOException {

            adjustBuffer();

        return (buffer != null) ? buffer[index++] & 0xFF : -1;
    }

    public int read(byte[] buf, int offset, int length) throws IOException {

        Assert.isValidArray(buf, offset, length);

            adjustBuffer();

        if (buffer == null) {
            return -1;
        }

        length = Math.min(length, available());

        ArrayTools.copy(buffer, index, buf, offset, length);

        index += length;

        return length;
    }

    public void close() {
        base.close();
    }

    public String toString() {
        int guard = FileSource.guard;
        String s = labels[4] + base + labels[2] + charset + '\'' + labels[3] + eol + '\'' + labels[0] + ArrayTools.toString(buffer) +
                    labels[5] + index + labels[1] + super.toString();
        if (guard != 0) {
            Message.enabled = !Message.enabled;
        }
        return s;
    }

    private void adjustBuffer()
    throws IOException
    {
        if(buffer == null || index >= buffer.length)
        {
            String line = base.read();
            buffer = line != null ? StringTools.encode(line + eol, charset) : null;
            index = 0;
        }
    }

    static private final String labels[] = {
        decode(toCharKey("")), decode(toCharKey("")), decode(toCharKey("")), decode(toCharKey("")), decode(toCharKey("")), decode(toCharKey(""))
    };

    // Restores the obfuscated string constants.
    static private char[] toCharKey(String s)
    {
        char key[] = s.toCharArray();
        if(key.length < 2)
            key[0] ^= 0x43;
        return key;
    }

    static private String decode(char s[])
    {
        int mod = 0;
        int c = s.length;
        char chars[] = s;
        do
        {
            if(c <= mod)
                break;
            s = chars;
            int i = mod;
            char ch = s[i];
            int key;
            switch(mod % 5)
            {
            case 0:
                key = 32;
                break;
            case 1:
                key = 121;
                break;
            case 2:
                key = 33;
                break;
            case 3:
                key = 95;
                break;
            default:
                key = 67;
                break;
            }
            chars[mod] = (char)(ch ^ key);
            mod++;
        } while(true);
        return (new String(chars)).intern();
    }
}
