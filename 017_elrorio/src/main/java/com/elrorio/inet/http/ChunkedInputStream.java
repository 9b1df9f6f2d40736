package com.elrorio.inet.http;

import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

class ChunkedInputStream extends FilterInputStream {
    private static final String terminator = new String(xorString(""));

    public ChunkedInputStream(InputStream stream) {
        super(new DataInputStream(stream));
        singleByte = new byte[1];
        chunkRemaining = 0;
        footerNames = null;
        footerValues = null;
        dataIn = (DataInputStream) in;
        contentLength = 0;
    }

    public int read() throws IOException {
        int i = read(singleByte, 0, 1);
        return HttpRequest.controlFlag ? i : i != -1 ? singleByte[0] & 0xff : -1;
    }

    public int read(byte buffer[], int i, int j) throws IOException {
        boolean flag = HttpRequest.controlFlag;
        int k = chunkRemaining;
        if (!flag) {
            if (k == 0) {
                readChunkSize();
                if (chunkRemaining == 0) {
                    return -1;
                }
                k = Math.min(chunkRemaining, j);
            } else {
                k = Math.min(chunkRemaining, j);
            }
        }
        int l = dataIn.read(buffer, i, k);
        if (!flag && l != -1) {
            chunkRemaining -= l;
        }
        return l;
    }

    private void readChunkSize() throws IOException {
        boolean flag = HttpRequest.controlFlag;
        String s = readLine();
        // blank lines, such as the one closing the previous chunk's data, are skipped
        while (flag || s.length() == 0) {
            s = readLine();
        }
        s = s.trim();
        try {
            chunkRemaining = Integer.parseInt(s, 16);
        }
        catch (NumberFormatException e) {
            throw new IOException(xorString(""));
        }
        contentLength += chunkRemaining;
        if (chunkRemaining == 0)
            readFooters();
    }

    private void readFooters() throws IOException {
        boolean flag = HttpRequest.controlFlag;
        footerNames = new Vector();
        footerValues = new Vector();
        while (true) {
            String s = readLine();
            if (s.length() == 0)
                return;
            int i = s.indexOf(':');
            if (i == -1)
                continue;
            do {
                String s1 = s.substring(0, i).toLowerCase().trim();
                String s2 = s.substring(i + 1).trim();
                footerNames.addElement(s1.toLowerCase());
                footerValues.addElement(s2);
            } while (flag);
        }
    }

    public String getFooter(String s) {
        boolean flag = HttpRequest.controlFlag;
        int i = isDone() ? 1 : 0;
        if (!flag) {
            if (i == 0)
                return null;
            i = footerNames.indexOf(s.toLowerCase());
        }
        if (i == -1)
            return null;
        return (String) footerValues.elementAt(i);
    }

    public Enumeration getFooters() {
        boolean flag = HttpRequest.controlFlag;
        return !flag && !isDone() ? null : footerNames.elements();
    }

    public int getContentLength() {
        boolean flag = HttpRequest.controlFlag;
        int i = isDone() ? 1 : 0;
        return flag ? i : i != 0 ? contentLength : -1;
    }

    public boolean isDone() {
        return footerNames != null;
    }

    private String readLine() throws IOException {
        boolean flag = HttpRequest.controlFlag;
        StringBuffer line = new StringBuffer();
        int i = 0;
        boolean readNext = flag;
        while (true) {
            if (readNext) {
                int j = dataIn.read();
                if (!flag) {
                    if (j == -1)
                        break;
                    if (j == terminator.charAt(i)) {
                        i++;
                        readNext = false;
                        continue;
                    }
                    if (i > 0) {
                        // a partly matched terminator belongs to the line
                        line.append(terminator.substring(0, i));
                        i = 0;
                    }
                } else {
                    i = j;
                }
                line.append((char) j);
                readNext = false;
                continue;
            }
            if (i != terminator.length()) {
                readNext = true;
                continue;
            }
            if (!flag)
                break;
        }
        return line.toString();
    }

    private static String xorString(String xorString) {
        char[] c = xorString.toCharArray();
        for(int x = 0; x < c.length; x++) {
            switch(x % 5) {
                case 0:
                    c[x] = (char)(c[x] ^ 'L');
                    break;
                case 1:
                    c[x] = (char)(c[x] ^ '\030');
                    break;
                case 2:
                    c[x] = (char)(c[x] ^ '^');
                    break;
                case 3:
                    c[x] = (char)(c[x] ^ '>');
                    break;
                default:
                    c[x] = (char)(c[x] ^ '%');
                    break;
            }
        }
        return new String(c);
    }

    private byte singleByte[];
    private int contentLength;
    private int chunkRemaining;
    private DataInputStream dataIn;
    private Vector footerNames;
    private Vector footerValues;



}
