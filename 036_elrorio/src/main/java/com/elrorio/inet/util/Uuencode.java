package com.elrorio.inet.util;

public class Uuencode implements Codec {

    private static char[] encmap;
    private static byte[] decmap;
    
    
    @Override
    public char[] encode(byte[] data) {
        if (data == null) return null;
        if (data.length == 0) return new char[0];
        int encline = 45;
        char[] newlinestring = System.getProperty(STRINGS[3], "").toCharArray();
        int len4 = ((data.length+2)/3)*4;
        int nlines = (data.length+encline-1)/encline;
        char[] ret = new char[len4 + nlines*(1+newlinestring.length)];
        int dataptr, retptr, endptr;
        dataptr = retptr = endptr = 0;
        // full lines of encline bytes each
        while (dataptr + encline < data.length) {
            ret[retptr++] = encmap[ encline ];
            endptr = dataptr + encline;
            while(dataptr < endptr) {
                ret[retptr++] = encmap[(data[dataptr] >>> 2) & 0x3f];
                ret[retptr++] = encmap[0x3f & (((data[dataptr+1] >>> 4) & 0x0f) | ((data[dataptr]<<4) & 0x3f))];
                ret[retptr++] = encmap[0x3f & (((data[dataptr+2] >>> 6) & 0x03) | ((data[dataptr+1]<<2) & 0x3f))];
                ret[retptr++] = encmap[0x3f & data[dataptr+2]];
                dataptr+=3;
            }
            for( int i=0; i < newlinestring.length; i++ ) {
                ret[retptr++] = newlinestring[i];
            }
        }
        // last, possibly partial, line
        ret[retptr++] = encmap[data.length - dataptr];
        endptr = data.length;
        while(dataptr < endptr-2) {
            ret[retptr++] = encmap[(data[dataptr] >>> 2) & 0x3f];
            ret[retptr++] = encmap[0x3f & (((data[dataptr+1] >>> 4) & 0x0f) | ((data[dataptr]<<4) & 0x3f))];
            ret[retptr++] = encmap[0x3f & (((data[dataptr+2] >>> 6) & 0x03) | ((data[dataptr+1]<<2) & 0x3f))];
            ret[retptr++] = encmap[0x3f & data[dataptr+2]];
            dataptr+=3;
        }
        if (dataptr < data.length-1) {
            ret[retptr++] = encmap[(data[dataptr] >>> 2) & 0x3f];
            ret[retptr++] = encmap[0x3f & (((data[dataptr+1] >>> 4) & 0x0f) | ((data[dataptr]<<4) & 0x3f))];
            ret[retptr++] = encmap[0x3f & ((data[dataptr+1]<<2) & 0x3f)];
            ret[retptr++] = encmap[0];
        }
        else if (dataptr < data.length) {
            ret[retptr++] = encmap[(data[dataptr] >>> 2) & 0x3f];
            ret[retptr++] = encmap[0x3f & ((data[dataptr]<<4) & 0x3f)];
            ret[retptr++] = encmap[0];
            ret[retptr++] = encmap[0];
        }
        for( int i=0; i < newlinestring.length; i++ ) {
            ret[retptr++] = newlinestring[i];
        }
        if (retptr != ret.length) throw new Error(STRINGS[2] + ret.length + STRINGS[1] + retptr + STRINGS[0]);
        return ret;
    }

    @Override
    public byte[] decode(char[] data) {
        if (data == null) return null;

        byte[] ret = new byte[(data.length/4)*3];
        int dataptr = 0;
        int len = 0;
        int retptr = 0;
        while(dataptr < data.length) {
            // the first character of a line holds its byte count
            len = retptr + decmap[data[dataptr++]];
            while (retptr+2 < len) {
                byte b1 = decmap[data[dataptr]];
                byte b2 = decmap[data[dataptr+1]];
                byte b3 = decmap[data[dataptr+2]];
                byte b4 = decmap[data[dataptr+3]];
                ret[retptr++] = (byte)( ((b1<<2)&0xff) | ((b2>>>4)&0x03) );
                ret[retptr++] = (byte)( ((b2<<4)&0xff) | ((b3>>>2)&0x0f) );
                ret[retptr++] = (byte)( ((b3<<6)&0xff) | (b4&0x3f) );
                dataptr+=4;
            }
            if (retptr < len) {
                byte b1 = decmap[data[dataptr]];
                byte b2 = decmap[data[dataptr+1]];
                ret[retptr++] = (byte)( ((b1<<2)&0xff) | ((b2>>>4)&0x03) );
            }
            if (retptr < len) {
                byte b2 = decmap[data[dataptr+1]];
                byte b3 = decmap[data[dataptr+2]];
                ret[retptr++] = (byte)( ((b2<<4)&0xff) | ((b3>>>2)&0x0f) );
            }
            // skip the rest of the line and the line break
            while (dataptr < data.length && data[dataptr] != '\n' && data[dataptr] != '\r') {
                dataptr++;
            }
            while (dataptr < data.length && (data[dataptr] == '\n' || data[dataptr] == '\r')) {
                dataptr++;
            }
        }
        byte[] ret2 = new byte[retptr];
        System.arraycopy(ret, 0, ret2, 0, retptr);
        return ret2;
    }

    private static final String[] STRINGS;

    static {
        STRINGS = new String[] { unmask(""), unmask(""), unmask(""), unmask("") };
        encmap = new char[64];
        for (int i = 0; i < encmap.length; i++) encmap[i] = (char)(i+32);
        decmap = new byte[128];
        for (int i = 0; i < encmap.length; i++) decmap[encmap[i]] = (byte)i;
    }

    // Strings are stored XOR-masked with a repeating five-value key.
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0: mask = 23; break;
                case 1: mask = 20; break;
                case 2: mask = 45; break;
                case 3: mask = 99; break;
                default: mask = 103; break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
