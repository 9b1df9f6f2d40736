/*
 * Caps how many bytes can be read from a wrapped input stream, keeping the remaining allowance in
 * a Countdown that each read lowers. Single-byte and bulk reads return -1 once the allowance is
 * spent. Bulk reads shrink each request so the base stream is never asked for more than remains.
 * Closing closes the base stream only when this wrapper was built as its owner.
 */
package com.elrorio.util.io;

import com.elrorio.util.Countdown;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.InputStream;

public class LimitedInputStream extends InputStream
{

    protected final InputStream base;
    protected final Countdown limit;
    /**
     * When false, close leaves the base stream open for the caller to manage.
     */
    protected final boolean owner;
    private static final String STRINGS[];

    static 
    {
        String strings[] = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\031';
        int index = -1;
        while(true)
        {
            index++;
            char chars[] = packed.substring(index, index + partLength).toCharArray();
            int pos = 0;
            do
            {
                int mask;
                switch(pos % 7)
                {
                case 0:
                    mask = 88;
                    break;

                case 1:
                    mask = 16;
                    break;

                case 2:
                    mask = 78;
                    break;

                case 3:
                    mask = 44;
                    break;

                case 4:
                    mask = 72;
                    break;

                case 5:
                    mask = 97;
                    break;

                default:
                    mask = 59;
                    break;
                }
                chars[pos] = (char)(chars[pos] ^ (119 ^ mask));
                pos++;
            } while(pos < chars.length);
            strings[count++] = new String(chars).intern();
            if((index += partLength) < packedLength)
            {
                partLength = packed.charAt(index);
                continue;
            }
            break;
        }
        STRINGS = strings;
    }

    public LimitedInputStream(InputStream base, long l, boolean owner)
    {
        Parameters.assertNotNull(base);
        this.base = base;
        limit = new Countdown(l);
        this.owner = owner;
    }

    @Override
    public int available()
        throws IOException
    {
        // Reports the smaller of the allowance and what the base can supply. For example, 10 bytes
        // remaining and a base reporting 100 gives 10. Because the minimum is at most an int, the
        // cast keeps the value.
        return (int)Math.min(limit.remaining(), base.available());
    }

    @Override
    public int read()
        throws IOException
    {
        if(limit.isExhausted())
            return -1;
        // The allowance drops by one after every base call, whatever the base returns.
        int i = base.read();
        limit.decrement();
        return i;
    }

    @Override
    public int read(byte buffer[], int offset, int length)
        throws IOException
    {
        if(limit.isExhausted())
            return -1;
        // The request is clamped to the allowance. For example, 3 remaining and length 8 asks the
        // base for at most 3 bytes.
        int allowed = (int)Math.min(limit.remaining(), length);
        int read = base.read(buffer, offset, allowed);
        // A result of -1 means the base reached its own end, so the allowance is left as it was.
        if(read != -1)
            limit.decrease(read);
        return read;
    }

    @Override
    public void close()
        throws IOException
    {
        if(owner)
            base.close();
    }

    /**
     * Returns how many more bytes this wrapper will still pass through.
     */
    public long remained()
    {
        return limit.remaining();
    }

    @Override
    public String toString()
    {
        StringBuilder stringbuilder = new StringBuilder();
        // Builds the text from the STRINGS pieces interleaved with the base stream, the countdown
        // and the owner flag, closing with a brace.
        return stringbuilder.append(STRINGS[0]).append(base).append(STRINGS[2]).append(limit).append(STRINGS[1]).append(owner).append('}').toString();
    }
}
