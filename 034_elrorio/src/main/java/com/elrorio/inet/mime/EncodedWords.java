package com.elrorio.inet.mime;

import com.elrorio.inet.util.Base64;
import com.elrorio.inet.util.Codec;
import com.elrorio.inet.util.CodecFactory;
import com.elrorio.inet.util.QuotedPrintable;

import java.io.UnsupportedEncodingException;

public class EncodedWords
{
    private final static String[] strings = {
            decrypt(prepare("")),
            decrypt(prepare("")),
            decrypt(prepare("")),
            decrypt(prepare("")),
            decrypt(prepare("")),
            decrypt(prepare("")),
            decrypt(prepare("")),
    };


    public static String encode(String s, String s1, int i)throws UnsupportedEncodingException{
        int flag = MimeBodyPart.counter;
        if (i >= 75) {
            throw new UnsupportedEncodingException(strings[6]);
        } else {
            String s2 = encodeWord(s, s1);
            int avl = 75 - i;
            boolean plainCharset = ((s1.equalsIgnoreCase(strings[1]) || s1.equalsIgnoreCase(strings[4])));
            if (s2.length() >= avl) {
                StringBuffer buffer = new StringBuffer();
                char[] array = s.toCharArray();
                int off = 0;
                // split the input into chunks whose encoded form stays below the available length
                while (true) {
                    int bs = 1;
                    while (bs <= array.length - off) {
                        if (encodeWord(new String(array, off, bs), s1).length() >= avl) {
                            bs--;
                            String tmp = encodeWord(new String(array, off, bs), s1);
                            off += bs;
                            buffer.append(tmp);
                            if (plainCharset) {
                                break;
                            }
                            buffer.append(" ");
                            if (flag == 0) {
                                break;
                            }
                        }

                        if (off + bs + 1 == array.length) {
                            buffer.append(encodeWord(new String(array, off, bs + 1), s1));
                            if (flag == 0) {
                                return buffer.toString();
                            }
                        }
                        bs++;
                        if (flag != 0) {
                            break;
                        }
                    }
                }
            }
            return s2;
        }
    }

    private static String encodeWord(String s, String s1)throws UnsupportedEncodingException{
        StringBuffer tmpBuff = new StringBuffer();
        if ((s1 == null) || (s1.equalsIgnoreCase(strings[4])) || (s1.equalsIgnoreCase(strings[1]))) {
            tmpBuff.append(s);
        } else {
            Base64 base64Encoder = new Base64();
            tmpBuff.append(strings[2]);
            tmpBuff.append(s1);
            tmpBuff.append(strings[0]);
            char[] enc = base64Encoder.encode(s.getBytes(s1));
            tmpBuff.append(new String(enc));
            tmpBuff.append(strings[3]);
            if (MimeBodyPart.counter != 0) {
                tmpBuff.append(s);
            }
        }
        return tmpBuff.toString();
    }

    public static String decode(String s)throws UnsupportedEncodingException{
        int flag = MimeBodyPart.counter;

        byte[] b = null;
        int idx = s.indexOf(strings[2]);
        int end = s.indexOf(strings[3], idx) + 2;
        // move the end past each following occurrence of strings[3] until whitespace or the end of the input
        while (true) {
            try {
                char ch = s.charAt(end);
                int prev = end;
                if (Character.isWhitespace(ch)) {
                    if (flag == 0) {
                        break;
                    }
                    continue;
                }
                end = s.indexOf(strings[3], end);
                if (end == -1) {
                    end = prev;
                    if (flag == 0) {
                        break;
                    }
                }
                end += 2;
            } catch (IndexOutOfBoundsException ie) {
                break;
            }
        }
        String w = s.substring(idx, end);
        idx = w.indexOf("") + 1;
        int ce = w.indexOf("", idx);
        int co = ce + 1;
        int co_e = co + 1;
        int start_offset = co_e + 1;
        int end_offset = w.indexOf(strings[3], start_offset);

        String enc = w.substring(idx, ce);
        String cot = w.substring(co, co_e);
        String data = w.substring(start_offset, end_offset);
        Codec c = CodecFactory.getCodec(cot);

        if (c instanceof QuotedPrintable && (data.indexOf("") != -1)) {
            char[] fd = data.toCharArray();
            StringBuffer buff = new StringBuffer();
            for (int k = 0; k < fd.length; k++) {
                char ch = fd[k];
                if (ch == '_') {
                    buff.append(strings[5]);
                    if (flag != 0) {
                        buff.append(ch);
                    }
                } else {
                    buff.append(ch);
                }
                if (flag != 0) {
                    break;
                }
            }
            data = buff.toString();
        }
        if (c != null) {
            try {
                b = c.decode(data.toCharArray());
            } catch (Exception decodingException) {
                b = null;
            }
        }

        return new String(b, enc);
    }

    private static char[] prepare(final String st){
        char[] initial = st.toCharArray();

        if (initial.length < 2) {
            char x = initial[0];
            initial[0] = ((char) (x ^ 0x2e));
        }

        return initial;
    }

    private static String decrypt(final char[] initial) {

        int l = initial.length;

        for(int k = 0; l > k; k++) {
            char x = initial[k];

            int index = k%5;
            char y ;
            switch (index) {
                case 1:
                    y = 0x6c;
                    break;
                case 2:
                    y = 0x2d;
                    break;
                case 3:
                    y = 0x20;
                    break;
                case 4 :
                    y = 0x2e;
                    break;
                default:
                    y = 0x70;
            }

            x = (char) (x ^ (y));

            initial[k] = x;

        }

        return new String(initial).intern();
    }
}
