package com.elrorio.inet.util;

/**
 * Encodes bytes into uuencode lines of up to 45 bytes each, each line starting with its byte
 * count, and decodes such text back.
 */
public class Uuencode implements Codec
{
    private static char encmap[];
    private static byte decmap[];

    static
    {
        // Encoding maps each 6-bit value to the character (value + 32)
        encmap = new char[64];
        for(int idx = 0; idx < encmap.length; idx++)
            encmap[idx] = (char)(idx + 32);
        // decmap covers only chars 0 to 127. Decoding a higher char throws
        // ArrayIndexOutOfBoundsException, and chars outside the encoding range decode as 0.
        decmap = new byte[128];
        for(int idx = 0; idx < encmap.length; idx++)
            decmap[(int) encmap[idx]] = (byte)idx;
    }

    public char[] encode(byte[] contents)
    {
        if(contents == null)
            return null;
        if(contents.length == 0)
            return new char[0];

        // 45 must stay a multiple of 3, because the full-line loop steps by 3 and reads three
        // bytes per step.
        int line_len = 45;
        char[] nl = System.getProperty("line.separator", "\n").toCharArray();
        // This is the exact output size: 4 chars per started group of 3 bytes, plus one length
        // char and one separator per line. For 100 bytes and "\n" that is 136 + 3 lines * 2 = 142.
        char[] dest =
            new char[(contents.length + 2) / 3 * 4 + (contents.length + line_len - 1) / line_len * (nl.length + 1)];

        int sidx = 0;
        int end;
        int didx = 0;
        // The test is strictly less than, so input whose length is a multiple of 45 puts its last
        // 45 bytes in the final line. The final line is therefore never empty.
        while(sidx + line_len < contents.length)
        {
            dest[didx++] = encmap[line_len];
            for(end = sidx + line_len; sidx < end; sidx += 3)
            {
                // Bytes are sign-extended when shifted, and the & 0x3F masks keep only the 6 bits
                // that belong to each char.
                dest[didx++] = encmap[(contents[sidx] >>> 2) & 0x3F];
                dest[didx++] = encmap[((contents[sidx + 1] >>> 4) & 0x0F) | ((contents[sidx] << 4) & 0x3F)];
                dest[didx++] = encmap[((contents[sidx + 2] >>> 6) & 0x03) | ((contents[sidx + 1] << 2) & 0x3F)];
                dest[didx++] = encmap[contents[sidx + 2] & 0x3F];
            }
            for(int idx = 0; idx < nl.length; idx++)
                dest[didx++] = nl[idx];
        }
        // Write the length of last line
        dest[didx++] = encmap[contents.length - sidx];

        // Do the full uuencodes
        while(sidx + 2 < contents.length)
        {
            dest[didx++] = encmap[(contents[sidx] >>> 2) & 0x3F];
            dest[didx++] = encmap[((contents[sidx + 1] >>> 4) & 0x0F) | ((contents[sidx] << 4) & 0x3F)];
            dest[didx++] = encmap[((contents[sidx + 2] >>> 6) & 0x03) | ((contents[sidx + 1] << 2) & 0x3F)];
            dest[didx++] = encmap[contents[sidx + 2] & 0x3F];
            sidx += 3;
        }
        if(sidx < contents.length - 1)
        {
            dest[didx++] = encmap[(contents[sidx] >>> 2) & 0x3F];
            dest[didx++] = encmap[((contents[sidx + 1] >>> 4) & 0x0F) | ((contents[sidx] << 4) & 0x3F)];
            dest[didx++] = encmap[(contents[sidx + 1] << 2) & 0x3F];
            // Write padding
            dest[didx++] = encmap[0];
        }
        else if(sidx < contents.length)
        {
            dest[didx++] = encmap[(contents[sidx] >>> 2) & 0x3F];
            dest[didx++] = encmap[(contents[sidx] << 4) & 0x3F];
            // Write two pad chars
            dest[didx++] = encmap[0];
            dest[didx++] = encmap[0];
        }
        // Write newline
        for(int idx = 0; idx < nl.length; idx++)
            dest[didx++] = nl[idx];

        // This checks the size formula above. A mismatch means the formula and the writing loops
        // no longer agree.
        if(didx != dest.length)
            throw new Error("Calculated " + dest.length + " chars but wrote " + didx + " chars!");

        return dest;
    }

    public byte[] decode(char[] contents)
    {
        if(contents == null)
            return null;

        // Create the destination byte array.
        // Need an array of 3/4 the supplied object's length
        byte[] dest = new byte[(contents.length) / 4 * 3];

        // Counters
        int sidx = 0;
        int didx = 0;
        while(sidx < contents.length)
        {
            // The first char of each line gives the number of bytes it holds. When that count is
            // not a multiple of 3, the branches below write the leftover 1 or 2 bytes from the
            // next group.
            int len = decmap[contents[sidx++]];
            int end = didx + len;
            byte A, B, C, D;
            while(didx + 2 < end)
            {
                A = decmap[contents[sidx]];
                B = decmap[contents[sidx + 1]];
                C = decmap[contents[sidx + 2]];
                D = decmap[contents[sidx + 3]];
                // Ax Ax Ax Ax Bx Bx Bx Bx Cx Cx Cx Cx Dx Dx Dx Dx
                // |     1    | |    2   | |    3   |
                dest[didx++] = (byte)((A << 2 & 0xFF) | (B >>> 4 & 0x0F));
                dest[didx++] = (byte)((B << 4 & 0xFF) | (C >>> 2 & 0x0F));
                dest[didx++] = (byte)((C << 6 & 0xFF) | (D & 0x3F));
                sidx += 4;
            }
            if(didx < end)
            {
                A = decmap[contents[sidx]];
                B = decmap[contents[sidx + 1]];
                // Ax Ax Ax Ax Bx Bx Bx Bx Cx Cx Cx Cx Dx Dx Dx Dx
                // |     1    |
                dest[didx++] = (byte)((A << 2 & 0xFF) | (B >>> 4 & 0x0F));
            }
            if(didx < end)
            {
                // This reads the same group as the branch above. sidx was not advanced, and the
                // skip to end of line below makes up for that.
                B = decmap[contents[sidx + 1]];
                C = decmap[contents[sidx + 2]];
                // Ax Ax Ax Ax Bx Bx Bx Bx Cx Cx Cx Cx Dx Dx Dx Dx
                //           | |    2   | |    3   |
                dest[didx++] = (byte)((B << 4 & 0xFF) | (C >>> 2 & 0x0F));
            }
            // Skip to end of line.  If there is extra space at the end of the
            // line, it will be translated, but ignored outside the loop
            while(sidx < contents.length && contents[sidx] != '\n' &&
                  contents[sidx] != '\r')
                sidx++;
            // Get past linesep
            while(sidx < contents.length && (contents[sidx] == '\n' || contents[sidx] == '\r'))
                sidx++;
        }
        // dest was sized from the char count, which includes length chars and separators, so it is
        // larger than the data. The result is trimmed to the bytes written.
        byte[] tmp = new byte[didx];
        System.arraycopy(dest, 0, tmp, 0, didx);

        return tmp;
    }
}
