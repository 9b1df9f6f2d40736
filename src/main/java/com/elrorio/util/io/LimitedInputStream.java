package com.elrorio.util.io;

import com.elrorio.util.Assert;
import com.elrorio.util.Limit;

import java.io.IOException;
import java.io.InputStream;

/**
 * {@code LimitedInputStream} class is an <code>InputStream</code> decorator with a specified limit of data to be read.
 */
public class LimitedInputStream extends InputStream {

    protected final InputStream base;
    protected final Limit limit;
    protected final boolean owner;

    /**
     * Creates an instance.
     * <p><b>Implementation Notes.</b></p>
     * <ul>
     *  <li>
     *  {@link #read()} and {@link #read(byte[],int,int)} methods <b>are not</b> synchronized.
     *  </li>
     * </ul>
     * @param base           input stream to read from.
     * @param limit          limit of data that can be read.
     * @param deep           if {@code true} this instance takes ownership over the {@code base} and closes it on
     *                       {@link #close()}.
     */
    public LimitedInputStream(InputStream base, long limit, boolean deep) {

        Assert.notNull(base);

        this.base  = base;
        this.limit = new Limit(limit);
        this.owner = deep;
    }

    /**
     * @see InputStream#available()
     */
    public int available() throws IOException {
        return (int) Math.min(limit.remained(), base.available());
    }

    /**
     * @see InputStream#read()
     */
    public int read() throws IOException {

        if (limit.isExceeded()) {
            return -1;
        }

        int value = base.read();

        limit.increment();

        return value;
    }

    /**
     * @see InputStream#read(byte[],int,int)
     */
    public int read(byte buf[], int off, int len) throws IOException {

        Assert.isValidArray(buf, off, len);

        if (limit.isExceeded()) {
            return -1;
        }

        len = (int) Math.min(limit.remained(), len);

        int count = base.read(buf, off, len);

        if (count != -1) {
            limit.increment(count);
        }

        return count;

    }

    /**
     * @see InputStream#close()
     */
    public void close() throws IOException {
        if (!owner) {
            return;
        }

        base.close();
    }

    /**
     * Get amount of data that can be read yet.
     *
     * @return amount of data that can be read yet.
     */
    public long remained() {
        return limit.remained();
    }

    public String toString() {
        return labels[1] + base + labels[2] + limit + labels[0] + owner + '}';
    }

    static private final String labels[] = {
        decode(toCharKey("")), decode(toCharKey("")), decode(toCharKey(""))
    };

    // Restores the obfuscated string constants.
    static private char[] toCharKey(String s)
    {
        char key[] = s.toCharArray();
        if(key.length < 2)
            key[0] ^= 0x20;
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
                key = 60;
                break;
            case 1:
                key = 17;
                break;
            case 2:
                key = 55;
                break;
            case 3:
                key = 79;
                break;
            default:
                key = 32;
                break;
            }
            chars[mod] = (char)(ch ^ key);
            mod++;
        } while(true);
        return (new String(chars)).intern();
    }
}
