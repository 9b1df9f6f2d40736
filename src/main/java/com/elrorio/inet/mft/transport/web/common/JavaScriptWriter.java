package com.elrorio.inet.mft.transport.web.common;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.Map;

public class JavaScriptWriter extends PrintWriter {

    private boolean htmlScript;
    private boolean headerWritten;

    private static final String[] scriptFragments = initScriptFragments();

    public JavaScriptWriter(Writer wr) {
        this(wr, false);
    }

    public JavaScriptWriter(Writer wr, boolean htmlScript) {
        super(wr);
        this.htmlScript = htmlScript;
        headerWritten = false;
    }

    @Override
    public void write(char buf[], int off, int len) {
        writeHeader();
        super.write(buf, off, len);
    }

    @Override
    public void flush() {
        if (htmlScript && headerWritten) {
            write(scriptFragments[3]);
            headerWritten = false;
        }
        super.flush();
    }

    @Override
    public void write(int c) {
        writeHeader();
        super.write(c);
    }

    @Override
    public void write(char buf[]) {
        writeHeader();
        super.write(buf);
    }

    @Override
    public void write(String s, int off, int len) {
        writeHeader();
        super.write(s, off, len);
    }

    @Override
    public void write(String s) {
        writeHeader();
        super.write(s);
    }

    public void writeObject(Map obj) {
        write('{');
        for (Iterator it = obj.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            Object value = entry.getValue();
            write(entry.getKey().toString());
            write(':');
            writeValue(value);
            if (it.hasNext()) {
                write(',');
            }
        }
        write('}');
    }

    public void writeFunction(String functionName) {
        writeFunction(functionName, new Object[0]);
    }

    public void writeFunction(String s, Object... objects) {
        write(s);
        write('(');
        for (int i = 0; objects != null && i < objects.length; i++) {
            writeValue(objects[i]);
            if (i < objects.length - 1) {
                write(',');
            }
        }
        write(scriptFragments[1]);
    }

    private void writeValue(Object value) {
        if (value instanceof Map) {
            writeObject((Map) value);
        } else if (value instanceof Number) {
            write(value.toString());
        } else if (value instanceof Boolean) {
            write(java.lang.Boolean.toString((Boolean) value));
        } else {
            write("");
            write(escapeQuotes(value.toString()));
            write("");
        }
    }

    private void writeHeader() {
        if (!headerWritten && htmlScript) {
            headerWritten = true;
            write(scriptFragments[2]);
        }
    }

    private String escapeQuotes(String value) {
        return value.replaceAll("", scriptFragments[0]);
    }

    // Decodes the string table; two encoded blocks with different keys fill it in turn.
    private static String[] initScriptFragments() {
        String[] strings = new String[4];
        int nxt = 0;
        String str = "";
        int strLen = str.length();
        char segmentLength = '\u0003';
        int key = 102;
        boolean secondBlock = false;
        int idx = -1;
        while (true) {
            idx++;
            strings[nxt++] = decodeSegment(str.substring(idx, idx + segmentLength), key);
            if ((idx += segmentLength) < strLen) {
                segmentLength = str.charAt(idx);
            } else if (!secondBlock) {
                str = "";
                strLen = str.length();
                segmentLength = '\u001f';
                key = 107;
                secondBlock = true;
                idx = -1;
            } else {
                return strings;
            }
        }
    }

    private static String decodeSegment(String segment, int key) {
        char[] chars = segment.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 6;
                    break;
                case 1:
                    mask = 98;
                    break;
                case 2:
                    mask = 33;
                    break;
                case 3:
                    mask = 34;
                    break;
                case 4:
                    mask = 17;
                    break;
                case 5:
                    mask = 62;
                    break;
                default:
                    mask = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
