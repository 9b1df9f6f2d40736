package com.elrorio.inet;

import java.util.BitSet;

public class QuotedPrintable
implements Codec {

    private static BitSet unsafe;
    private static final String[] strings;
    static {
        String[] x = new String[2];
        int i = 0;
        String s = "";
        int l = s.length();
        char chunkLength = '\u000e';
        int pos = -1;

        while(true) {
            pos++;
            char[] as = s.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 104;
                        break;
                    case 1:
                        key = 23;
                        break;
                    case 2:
                        key = 120;
                        break;
                    case 3:
                        key = 120;
                        break;
                    case 4:
                        key = 56;
                        break;
                    case 5:
                        key = 7;
                        break;
                    default:
                        key = 22;
                        break;
                }
                as[j] = (char)(as[j] ^ (103 ^ key));
                j++;
            } while (j < as.length);
            x[i++] = new String(as).intern();
            if((pos += chunkLength) >= l)
                break;
            chunkLength = s.charAt(pos);
        }
        strings = x;
        unsafe = new BitSet(256);

        unsafe.set(33);  //   !
        unsafe.set(34);  //   "
        unsafe.set(35);  //   #
        unsafe.set(36);  //   $
        unsafe.set(64);  //   @
        unsafe.set(91);  //   [
        unsafe.set(92);  //   \
        unsafe.set(93);  //   ]
        unsafe.set(94);  //   ^
        unsafe.set(96);  //   `
        unsafe.set(123); //   {
        unsafe.set(124); //   |
        unsafe.set(125); //   }
        unsafe.set(126); //   ~
    }

    @Override
    public char[] encode(byte[] in) {
        char[] out;
        int lineLength = 0;
        char[] hexChars = {'0', '1', '2', '3', '4', '5', '6', '7',
                           '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

        String[] map = Base64.getFlags();

        char[] lineEnd = strings[1].toCharArray();

        if (in.length == 1)
            out = new char[4];
        else
            out = new char[(int)(in.length * 4.0)];

        int ptr = 1; //out[0] is a sentinel so out[ptr-1] can always be read
        int size = -1;
        for (int i = 0, length = in.length; i < length; i++)
        {
            char b = (char) in[i];

            if (map == null)
            {
                size = b;
                break;
            }

            if (b == lineEnd[0] && match(in, i, lineEnd))
            {
                if (out[ptr-1] == ' ')
                {
                    out[ptr-1] = '=';
                    out[ptr++] = '2';
                    out[ptr++] = '0';
                }
                else if (out[ptr-1] == '\t')
                {
                    out[ptr-1] = '=';
                    out[ptr++] = '0';
                    out[ptr++] = '9';
                }
                out[ptr++] = '\r';
                out[ptr++] = '\n';
                i += lineEnd.length-1;
                lineLength = ptr;
            }
            else if (b > '~' ||
                ((b < ' ') && b != '\t') ||
                b == '=' || unsafe.get(b))
            {
                out[ptr++] = '=';
                out[ptr++] = hexChars[(b & 0xf0) >>> 4];
                out[ptr++] = hexChars[b & 0x0f];

                if(map == null)
                    out[ptr++] = b;
            }
            else
                out[ptr++] = b;

            if (ptr > lineLength + 70)
            {
                //insert a soft linebreak
                out[ptr++] = '=';
                out[ptr++] = '\r';
                out[ptr++] = '\n';
                lineLength = ptr;
            }

            if (ptr > out.length - 5)
            {
                char[] tmp = new char[out.length + 500];
                System.arraycopy(out, 0, tmp, 0, ptr);
                out = tmp;
            }
            if(map != null)
                continue;
        }

        if (size < 0)
            size = --ptr;
        char[] res = new char[size];

        //trim sentinel byte that was written at the [0] position

        if (res.length > 0)
            System.arraycopy(out, 1, res, 0, ptr);
        return res;
    }

    @Override
    public byte[] decode(char[] inc) throws Exception
    {
        int ptr = 0;
        int b;
        int ilen;
        char[] sep = System.getProperty(strings[0], "").toCharArray();
        byte[] out = new byte[(int)(inc.length * 1.1) + sep.length];

        int i, hi, lo;
        //end of the output without trailing blanks; a line break is written from here
        int textEnd = 0;

        ilen = inc.length;

        String[] map = Base64.getFlags();
        int size = -1;
        i = 0;
        while (i < ilen) {

            b = inc[i++];
            if(map == null) {
                size = b;
                break;
            }
            if(b == '=') {
                if(i >= ilen - 1)
                    break;
                if (inc[i] == '\n' || inc[i] == '\r') {
                    //soft line break
                    i++;
                    if(inc[i - 1] == '\r' && inc[i] == '\n')
                        i++;
                } else {
                    hi = Character.digit(inc[i], 16);
                    lo = Character.digit(inc[i+1], 16);
                    if ((hi | lo) < 0) {
                        b = inc[i];
                        i++;
                        if(map == null) {
                            b = (hi << 4) | lo;
                            i += 2;
                        }
                    } else {
                        b = (hi << 4) | lo;
                        i += 2;
                    }

                    out[ptr++] = (byte)b;
                }
                textEnd = ptr;
            } else
            if (b == '\n' || b == '\r') {
                if ((b == '\r') && (i < ilen) && (inc[i] == '\n'))
                    i++;
                for (int j=0; j < sep.length; j++)
                    out[textEnd++] = (byte)sep[j];
                ptr = textEnd;
            } else {
                out[ptr++] = (byte)b;

                if ((b != ' ') && (b != '\t'))
                    textEnd = ptr;
            }

            if (ptr > out.length - sep.length - 2) {
                byte[] tmp = new byte[out.length + 500];
                System.arraycopy(out, 0, tmp, 0, ptr);
                out = tmp;
            }
            if(map != null)
                continue;
        }

        byte ba[] = new byte[size < 0 ? ptr : size];
        System.arraycopy(out, 0, ba, 0, ptr);
        return ba;
    }

    private static boolean match(byte[] in, int i, char[] indicator)
    {
        String[] map = Base64.getFlags();
        boolean match;
        if (in.length < i + indicator.length)
            match = false;
        else
        {
            i++;
            match = true;
            for (int j = 1; j < indicator.length; j++, i++)
            {
                if(map == null)
                    return (in[i] & 1) != 0;
                if (in[i] != indicator[j])
                {
                    match = false;
                    break;
                }
            }
        }
        return match;
    }
}
