package com.elrorio.inet;

import java.io.IOException;
import java.io.OutputStream;

public class GzipOutputStream extends CompressOutputStream
{
    private static final String messages2[];

    public GzipOutputStream(OutputStream out) throws IOException {
        this(out, DEFAULT_BUFFER_SIZE);
    }

    public GzipOutputStream(OutputStream out,
                            int size) throws IOException {
        this(out, size, true);
    }

    public GzipOutputStream(OutputStream out,
                            int size,
                            boolean closeUnderlying) throws IOException {
        this(out, new ZStream(-1, 31), size, closeUnderlying);
        ownsZStream = true;
    }


    public GzipOutputStream(OutputStream out,
                            ZStream zStream,
                            int size,
                            boolean closeUnderlying) throws IOException {
        super(out, zStream, size, closeUnderlying);
    }

    public void setModTime(long t) throws GZIPException {
        checkInitialized();
        zStream.state.getGzipHeader().setModifiedTime(t);
    }

    public void setOsCode(int code) throws GZIPException {
        checkInitialized();
        zStream.state.getGzipHeader().setOs(code);
    }

    public void setName(String s) throws GZIPException {
        checkInitialized();
        zStream.state.getGzipHeader().setName(s);
    }

    public void setComment(String c) throws GZIPException {
        checkInitialized();
        zStream.state.getGzipHeader().setComment(c);
    }

    public long getChecksum() throws GZIPException {
        if (zStream.state.status != 666)
            throw new GZIPException(messages2[1]);
        return zStream.state.getGzipHeader().getCrc();
    }

    private void checkInitialized() throws GZIPException {
        if (zStream.state.status != 42)
            throw new GZIPException(messages2[0]);
    }

    static {
        String[] s = new String[2];
        int idx = 0;
        String in = "";
        int inLen = in.length();
        int mode = 26;
        int flag = -1;
        do {
            flag++;
            char[] array = in.substring(flag, flag + mode).toCharArray();
            int ai = 0;
            do {
                int di;
                switch (ai % 7) {
                    case 0:
                        di = 72;
                        break;
                    case 1:
                        di = 114;
                        break;
                    case 2:
                        di = 16;
                        break;
                    case 3:
                        di = 95;
                        break;
                    case 4:
                        di = 4;
                        break;
                    case 5:
                        di = 41;
                        break;
                    default:
                        di = 51;
                }
                array[ai] = (char) (array[ai] ^ (127 ^ di));
                ai++;
            }
            while (ai < array.length);
            String t = new String(array).intern();
            s[idx++]=t;
            flag += mode;
            if (flag<inLen) {
                mode = in.charAt(flag);
            }else {
                break; 
            }
        }
        while (true);
        messages2=s;
    }
}
